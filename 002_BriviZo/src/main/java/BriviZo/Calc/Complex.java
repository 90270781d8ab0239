/*
 * Stores a complex number as two mutable doubles and builds its arithmetic on that pair. Every
 * add, sub, mul and div returns a new Complex and leaves both operands unchanged. Division
 * multiplies by the divisor's conjugate and divides by its squared norm. The root methods go
 * through polar form: they take a real root of the norm and divide the atan2 angle by the root's
 * degree.
 */
package BriviZo.Calc;

public class Complex {
	private double re, im; 

    // create a new object with the given real and imaginary parts
    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }
    
    /**
     * Copies the parts of input through its getters, so later setRe or setIm calls on input do not
     * affect the new object.
     */
    public Complex(Complex input) {
        this.re = input.getRe() ;
        this.im = input.getIm() ;
    }
    
    // default constructor
    public Complex() {
        re=0.0;
        im=0.0;
    }
   
    public double getRe (){ return re; }
    public double getIm (){ return im; }
    public void setRe (double re ){this.re = re; }
    public void setIm (double im ){this.im = im; }
    
    public Complex add(Complex op) {
        Complex result = new Complex();
        result.setRe( this.re + op.getRe() );
        result.setIm( this.im + op.getIm() );
        return result;
    }

    public Complex add(double op) {
        Complex result = new Complex(this);
        result.setRe( this.re + op );
        return result;
    }
    
    public Complex sub(Complex op) {
        Complex result = new Complex();
        result.setRe( this.re - op.getRe() );
        result.setIm( this.im - op.getIm() );
        return result;
    }
    
    public Complex sub(double op) {
        Complex result = new Complex(this);
        result.setRe( this.re - op );
        return result;
    }
    
    /**
     * Uses (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example, (1+2i)(3+4i) = (3-8) + (4+6)i = -5+10i.
     */
    public Complex mul(Complex op) { 
        Complex result = new Complex();
        result.setRe( this.re * op.getRe() - this.im * op.getIm() );
        result.setIm( this.re * op.getIm() + this.im * op.getRe() );
        return result;
    } 
    
    public Complex mul(double op) { 
        Complex result = new Complex();
        result.setRe( this.re *  op );
        result.setIm( this.im *  op );
        return result;
    } 
    
    /**
     * Computes this * conj(op) / |op|^2. For example, (1+2i)/(1+i): (1+2i)(1-i) = 3+i and |1+i|^2
     * = 2, giving 1.5+0.5i. A zero op makes the squared norm 0, and both parts become NaN.
     */
    public Complex div(Complex op) {
        Complex result = new Complex(this);
        result = result.mul(op.getConjugate());
        double opNormSq = op.getRe() * op.getRe() + op.getIm() * op.getIm();
        result.setRe( result.getRe() / opNormSq );
        result.setIm( result.getIm() / opNormSq );
        return result;
    }
    
    public Complex div(double op) {
    	// A divisor within 1e-12 of zero, as judged by compare, returns 0 without dividing.
    	if (this.compare(op, 0) == 0) return new Complex();
        Complex result = new Complex(this);
        result.setRe( result.getRe() / op );
        result.setIm( result.getIm() / op );
        return result;
    }
   
    /**
     * Ignores this object's parts; the angle is in radians.
     */
    public Complex fromPolar(double magnitude, double angle) {
        Complex result = new Complex();
        result.setRe( magnitude * Math.cos(angle) );
        result.setIm( magnitude * Math.sin(angle) );
        return result;
    }
    
    public double getNorm() {
        return Math.sqrt(re*re+im*im);
    }
    
    public double getAngle() {
        return Math.atan2(im,re);
    }
    
    public Complex getConjugate() {
        return new Complex(this.re,this.im*(-1));
    }
    
    @Override
    public String toString() {

    	// Parts are tested with exact ==, not compare. A negative imaginary part carries its own
    	// minus sign, so 1-2i prints "1.0 -2.0i" while 1+2i prints "1.0 +2.0i".
    	if (re == 0){
    		if (im == 0){
    			return "0";
    		}else 
    			return im + "i";
    	}else {
    		if (im == 0){
    			return String.valueOf(re);
    		}else if (im < 0){
    			return re+" "+im+"i";
    		}else {
    			return re+" +"+im+"i";
    		}
    	}
    }
    
    // returns the square root whose angle is half the number's phase angle
    public Complex getRoot2(){
    	// For example, -4 has norm 4 and angle π, giving 2·(cos π/2 + i sin π/2) = 2i.
    	double zm = this.getNorm();
    	double za = this.getAngle();

    	double rm = Math.sqrt(zm);//mod(r)=sqrt (mod)

    	double ra =za/2;
    	Complex r = new Complex();
		r.setRe(rm * Math.cos( ra ));
		r.setIm(rm * Math.sin( ra )); 
    	return r;
    }
    
    /**
     * Three-way comparison with an absolute tolerance of 1e-12: returns 0 when the values differ
     * by less than that, otherwise 1 or -1 by order.
     */
    public int compare(double d1, double d2){
		if (Math.abs(d1 - d2) < 1e-12)
			return 0;
		else if (d1 > d2)
			return 1;
		else return -1;
	}

    public Complex getRoot3(){
    	double zm = this.getNorm();
    	double za = this.getAngle();
    	double rm = Math.pow( zm , (double)1/3 );//mod(r)=pow(mod, 1/3)
    	// Signs within 1e-12 of zero count as 0, so near-axis inputs take the axis branches below.
    	double zRe = (compare(this.re, 0) == 0)? 0: Math.signum(this.re); //sgn(re)
    	double zIm = (compare(this.im, 0) == 0)? 0: Math.signum(this.im); //sgn(im)
    	double adj = 0;
    	final double Pi = Math.PI;

    	// Traced examples: -8 has angle π, so π/3 + 2π/3 = π and the root is -2. 8i has angle π/2,
    	// so π/6 - 2π/3 = -π/2 and the root is -2i, with (-2i)^3 = 8i.
    	if (zRe < 0 && zIm >= 0)adj = (2*Pi)/3;
    	if (zRe == 0 && zIm > 0)adj = -(2*Pi)/3;
    	if (zRe > 0)adj = 0;
    	if (zRe == 0 && zIm < 0)adj = (2*Pi)/3;
    	if (zRe < 0 && zIm < 0)adj = -(2*Pi)/3;
    	if (zRe == 0 && zIm == 0)adj = 0; 

    	double ra =za/3 + adj;
    	Complex r = new Complex();
		r.setRe(rm * Math.cos( ra ));
		r.setIm(rm * Math.sin( ra ));

    	return r;
    }
    
    /**
     * No quadrant adjustment is made, so 16 gives 2 and -16 (angle π) gives 2·(cos π/4 + i sin
     * π/4).
     */
    public Complex getRoot4(){
    	double zm = this.getNorm();
    	double za = this.getAngle();
    	double rm = Math.pow( zm , (double)1/4 );//mod(r)=pow(mod, 1/4)

    	double ra =za/4;
    	Complex r = new Complex();
		r.setRe(rm * Math.cos( ra ));
		r.setIm(rm * Math.sin( ra ));

    	return r;
    }

}
