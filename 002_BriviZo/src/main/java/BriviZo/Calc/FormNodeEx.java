/*
 * Evaluates closed-form root expressions for a cubic and a quartic whose coefficients are
 * themselves expressions. Each node turns ':' into ',' in its string, parses it with
 * Parser.parseCommand and wraps every argument in a FormNode. On evaluate it reads the FormNode
 * values, builds Complex intermediates with the three cube roots of unity, and returns the real
 * part of the branch picked by the command name. Construction problems go to reportError, which
 * prints the message and stores it in one static field shared by all nodes.
 */
package BriviZo.Calc;

import BriviZo.Command.Command;
import BriviZo.Command.Option;
import BriviZo.Command.Parser;

public abstract class FormNodeEx {
	private static String m_lastError;
	private static void reportError(String errStr){
		System.out.print("Error Report: ");
		System.out.println(errStr);
		m_lastError = errStr;
	}
	public abstract double evaluate();
	public abstract void outPrint();
	/**
	 * Needs exactly seven arguments, in the order a3, a4, q1..q5; the names qutic_1 to qutic_4
	 * each select one of four root branches.
	 */
	public static class QuticNode extends FormNodeEx{
		 FormNode m_Fa3,m_Fa4,m_Fq1,m_Fq2,m_Fq3,m_Fq4,m_Fq5;
		 Command m_func;
		 public QuticNode(String valStr){
			 if(valStr == null || valStr.trim().length()==0){
					FormNodeEx.reportError("QuticNode's arg-string illegal");
					return;
			 }
			 valStr = valStr.replace(':', ',');
			 m_func = Parser.parseCommand(valStr);
			 System.out.println(valStr);
			 Option opt[] = m_func.getOptions();
			 if(opt.length != 7){
				 FormNodeEx.reportError("Number of qutic form is wrong, " + opt.length);
				 return;
			 }
			 m_Fa3 = new  FormNode(opt[0].getName());
			 m_Fa4 = new  FormNode(opt[1].getName());
			 m_Fq1 = new  FormNode(opt[2].getName());
			 m_Fq2 = new  FormNode(opt[3].getName());
			 m_Fq3 = new  FormNode(opt[4].getName());
			 m_Fq4 = new  FormNode(opt[5].getName());
			 m_Fq5 = new  FormNode(opt[6].getName());
		 }
		@Override
		public double evaluate() {
			double a3,a4,q1,q2,q3,q4,q5;
			Complex t1,t2,omegas[],s;
			double v;
			int sigma1,sigma2,sigma3;
			Complex tmp1,tmp2,v1,v2,v3;
			a3 = m_Fa3.evaluate();
			a4 = m_Fa4.evaluate();
			q1 = m_Fq1.evaluate();
			q2 = m_Fq2.evaluate();
			q3 = m_Fq3.evaluate();
			q4 = m_Fq4.evaluate();
			q5 = m_Fq5.evaluate();
			
			Complex omega1 = new Complex(-0.5,Math.sqrt(3)/2);
			
			// The cube roots of unity: 1 and -1/2 ± i√3/2. The sign values below choose among them
			// by index.
			omegas = new Complex[3];
			omegas[0] = new Complex(1,0);
			omegas[1] = new Complex(-0.5,Math.sqrt(3)/2);
			omegas[2] = new Complex(-0.5,-Math.sqrt(3)/2);
			
			s = (new Complex(-3*q1 ,0)).getRoot2();
			// sigma1 is 0 when q1 is negative, else the sign of q2*a4, so it stays in -1..1 and
			// the index formulas below stay in 0..2.
			sigma1 = (q1 < 0)?0:(int)Math.signum(q2*a4);	
			sigma2 = 0;
			sigma3 = 0;
			int cNum = getCNume(q3, q5, q1);
			// With cNum equal to 1, a non-positive q4 gives 1 and a positive q4 gives -1; any
			// other cNum reverses this, so for non-NaN q4 sigma2 ends as ±1.
			if(( 1 == cNum && q4 <= 0) || ( 1 != cNum && q4 > 0)){
				sigma2 = 1;
			}else if(( 1 == cNum && q4 > 0) || (1 != cNum && q4 <=0)){
				sigma2 = -1;
			}			
			sigma3 = (int)Math.signum(a4);
			v = 0;
			tmp1 = (s.mul(3*sigma3)).add(q2).div(2);
			// (3-sigma1)%3 maps sigma1 = 1, 0, -1 to omegas 2, 0, 1, while the t2 index
			// (3+sigma1)%3 maps them to 1, 0, 2.
			t1= tmp1.getRoot3().mul(omegas[(3-sigma1)%3]);
			tmp2 = (s.mul(3*sigma3)).sub(q2).div(-2);
			t2 = tmp2.getRoot3().mul(omegas[(3+sigma1)%3]);
			tmp1 = (omegas[2].mul(t1)).mul(-4*a4);
			tmp2 = (omegas[1].mul(t2)).mul(-4*a4);
		    v1 = tmp1.add(tmp2).add(q3).div(3).getRoot2();
			tmp1 = (omegas[0].mul(t1)).mul(-4*a4);
			tmp2 = (omegas[0].mul(t2)).mul(-4*a4);
			v2 =tmp1.add(tmp2).add(q3).div(3).getRoot2();
			tmp1 = (omegas[1].mul(t1)).mul(-4*a4);
			tmp2 = (omegas[2].mul(t2)).mul(-4*a4);
			v3 =tmp1.add(tmp2).add(q3).div(3).getRoot2();
			// The name decides how v1, v2 and sigma2*v3 are signed; every branch then subtracts
			// sigma3*a3, divides by 4|a4| and keeps the real part. Other names give 0.
			if(m_func.getName().equals("qutic_1")){
				v = v1.add(v2).add(v3.mul(sigma2)).sub(sigma3*a3).div(4*Math.abs(a4)).getRe();
				System.out.println("qutic_1: v=" +v);
			}else if(m_func.getName().equals("qutic_2")){
				v = (v1.sub(v2)).sub(v3.mul(sigma2)).sub(sigma3*a3).div(4*Math.abs(a4)).getRe();
				System.out.println("qutic_2: v=" +v);
			}else if(m_func.getName().equals("qutic_3")){
				v = (v2.sub(v1)).sub(v3.mul(sigma2)).sub(sigma3*a3).div(4*Math.abs(a4)).getRe();
				System.out.println("qutic_3: v=" +v);
			}else if(m_func.getName().equals("qutic_4")){
				v = (v3.mul(sigma2)).sub(v1).sub(v2).sub(sigma3*a3).div(4*Math.abs(a4)).getRe();
				System.out.println("qutic_4: v=" +v);
			}else{
				v = 0;
				System.out.println("qutic_else: v=" +v);
			}
			return v;
		}
		/**
		 * Signs of the coefficients, with each run of zeros between two nonzero entries filled as
		 * -,-,+,+,... times the sign before the run; leading and trailing zeros stay 0. Example:
		 * [1, 0, 0, 2] gives [1, -1, -1, 1].
		 */
		private int[] fresign(double poly[]){
			int nlen = poly.length;
			if(nlen <= 0){
				return null;
			}
			int retArry[] = new int[nlen];
			int i = 0;
			for(i = 0; i < nlen; i++){
				retArry[i] = (int) Math.signum(poly[i]);
			}
			i = 0;
			int iStart = 0;
			while((i < nlen) && (retArry[i] == 0)){
				i++;
			}
			iStart = i;
			boolean hasZdata = false;
			for(i = iStart;i<nlen;i++){
				if(retArry[i] != 0 && hasZdata == false){
					iStart = i+1;					
				}else if(retArry[i] == 0){
					hasZdata = true;				
				}else if(retArry[i]!=0 && hasZdata){
					for(int j = iStart; j < i;j++){
						retArry[j] = (int) (Math.signum(Math.pow(-1, (j-iStart+2)/2)) * retArry[iStart-1]);
					}				
					iStart = i+1;
					hasZdata = false;
				}
			}
			return retArry;
		}
		/**
		 * Counts nonzero filled signs of 1, p3, p5, p1 minus twice the adjacent sign changes.
		 * Example: p3 = p5 = 0, p1 = 2 gives [1, -1, -1, 1], so 4 - 2*2 = 0.
		 */
		private int getCNume(double p3,double p5,double p1){
			double []poly = new double[4];
			poly[0] = 1;
			poly[1] = p3;
			poly[2] = p5;
			poly[3] = p1;
			int revdsqe[] = fresign(poly);
			if(revdsqe == null){
				return 0;
			}
			int lnum = 0;
			int nChange = 0;
			for(int i = 0;i <revdsqe.length;i++){
				if(revdsqe[i] !=0){
					lnum ++;
				}
				if((i < revdsqe.length-1) && (revdsqe[i] !=0) && (revdsqe[i+1]!=0) && (revdsqe[i]!=revdsqe[i+1])){
					nChange ++;
				}
			}
			return lnum - 2*nChange;
		}
		@Override
		public void outPrint() {
			System.out.println("OutPrint of QuticNode:");
			m_Fa3.outPrint();
			m_Fa4.outPrint();
			m_Fq1.outPrint();
			m_Fq2.outPrint();
			m_Fq3.outPrint();
			m_Fq4.outPrint();
			m_Fq5.outPrint();
		}		
	}	
	/**
	 * Takes four arguments a2, a3, p1, p2; cubic_1 to cubic_3 select one of three root branches.
	 */
	public static class CubicNode extends FormNodeEx{
		private Command m_func = null;
		 FormNode m_Fa2,m_Fa3,m_Fp1,m_Fp2;
		 public CubicNode(String valStr){
			 if(valStr == null || valStr.trim().length()==0){
				 FormNodeEx.reportError("FormNodeEx's arg-string illegal");
				 return;
			 }else{
				 valStr = valStr.replace(':', ',');
				 m_func = Parser.parseCommand(valStr);
			 }
			 
			 Option opt[] = m_func.getOptions();
			 // The name "cubic" needs exactly four options. Other names need at least four and read
			 // the first four.
			 if((m_func.getName().equals("cubic") && (opt.length != 4)) || opt.length < 4 ){
				 FormNodeEx.reportError("Number of forms wrong, " + opt.length );
				 return;
			 }
			 m_Fa2 = new FormNode(opt[0].getName());
			 m_Fa3 = new FormNode(opt[1].getName());
			 m_Fp1 = new FormNode(opt[2].getName());
			 m_Fp2 = new FormNode(opt[3].getName());
		 }

		@Override
		public double evaluate() {
			double a2,a3,p1,p2;
			Complex t1,t2,omegas[],s; 
			double v;
			// m_Fp2 is assigned last, so null means the constructor stopped early.
			if(m_Fp2 == null){
				return 0;
			}
			a2 = m_Fa2.evaluate();
			a3 = m_Fa3.evaluate();
			p1 = m_Fp1.evaluate();
			p2 = m_Fp2.evaluate();
			
			Complex omega1 = new Complex(-0.5,Math.sqrt(3)/2);
			
			omegas = new Complex[3];
			omegas[0] = new Complex(1,0);
			omegas[1] = new Complex(-0.5,Math.sqrt(3)/2);
			omegas[2] = new Complex(-0.5,-Math.sqrt(3)/2);
			s = (new Complex(-3*p1 ,0)).getRoot2();
			// Index example: sigma = 1 picks omegas 0/0 for cubic_1, 2/1 for cubic_2 and 1/2 for
			// cubic_3; sigma = 0 picks 1/2, 0/0 and 2/1.
			int sigma = (int)Math.signum(p2*a3);
			v = 0;
			Complex tmp1 = s.mul(3*a3);
			tmp1 = tmp1.add(p2);
			tmp1 = tmp1.div(2);
			t1= tmp1.getRoot3();
			t2= s.mul(-3*a3).add(p2).div(2).getRoot3();
			// Plain "cubic" passes the constructor but lands in the else branch and gives 0.
			if(m_func.getName().equals("cubic_1")){
				v = (omegas[(1-sigma)%3].mul(t1)).add(omegas[(2+sigma)%3].mul(t2)).sub(a2).div(3*a3).getRe();
				System.out.println("cubic_1: v=" +v);
			}else if(m_func.getName().equals("cubic_2")){
				v = (omegas[(3-sigma)%3].mul(t1)).add(omegas[(3+sigma)%3].mul(t2)).sub(a2).div(3*a3).getRe();
				System.out.println("cubic_2: v=" +v);
			}else if(m_func.getName().equals("cubic_3")){
				v = (omegas[(2-sigma)%3].mul(t1)).add(omegas[(1+sigma)%3].mul(t2)).sub(a2).div(3*a3).getRe();
				System.out.println("cubic_3: v=" +v);
			}else{
				v = 0;
				System.out.println("cubic_else: v=" +v);
			}
			return v;
		}

		@Override
		public void outPrint() {
			System.out.println("OutPrint of CubicNode:");
			m_Fa2.outPrint();
			m_Fa3.outPrint();
			m_Fp1.outPrint();
			m_Fp2.outPrint();
		}
		 
	 }

}
