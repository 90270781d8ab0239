/*
 * Starts GTextbook: a small window asks for English or Chinese, then a log-in or sign-up frame
 * checks the author against the authorInfo database table. On success a background thread fills
 * the dialog constants, reserve words and setup and resource directories in GTextbookConstants and
 * checks that the library resource folder exists. It then queues creatGUI on the event dispatch
 * thread, which builds the main frame, makes the view observe the model, and creates the global
 * author context and Maple engine. The static theApp links the inner SignIn and WindowHandler
 * classes back to the application, and the language must be chosen before any log-in frame is
 * built because the labels and dialogs read GTextbookConstants.language.
 */
package ui.frame;

import automatica.autoprove.CallBacks;

import constants.GTextbookConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import ui.AuthorContext;
import ui.FileUtility;
import ui.Utility;
import ui.frame.dialog.DialogConstants;
import ui.frame.dialog.panel.DirectoryChoosePanel;
import ui.frame.dialog.panel.LangButton;
import ui.frame.dialog.panel.ListPanel;
import ui.frame.dialog.panel.TextFieldPanel;
import ui.model.GTModel;
import ui.view.GTView;
import ui.view.LangWarningPane;

public class GTextbook {
	private GTView view;
	private GTFrame window;
	private GTModel model;
	/**
	 * Set once in main and read by the inner classes, so creatGUI and the window handler act on
	 * the instance that main started.
	 */
	private static GTextbook theApp;
	public static void main(String [] args) {
		theApp = new GTextbook();
		theApp.start();
	}
	
	public void start(){
		SignIn signIn = new SignIn();
		signIn.enter();

	}
	
	/**
	 * Queued through SwingUtilities.invokeLater once log-in or sign-up succeeds, by which time
	 * GTextbookConstants.User_Name already holds the author's name.
	 */
	public void creatGUI(){
		window = new GTFrame(this);//创建GUI
        Toolkit theKit = window.getToolkit();
        Dimension wndSize = theKit.getScreenSize();
        //Place the window at the left upper corner of the desktop
        window.setBounds(0, 0, wndSize.width, wndSize.height);
		window.addWindowListener(new WindowHandler());
		model = new GTModel();
		view = new GTView(this);
		// From here on, model notifications reach the view.
		model.addObserver(view);
		
		window.pack();
		window.setVisible(true);
		
		/******************************************
		 * 
		 * initiate global variable authorContext which keeps tracking
		 * of the usage of GTextbook by the author
		 * 
		 ******************************************/
		GTextbookConstants.authorContext = new AuthorContext(theApp);
		/*******************************************
		 * initate the call back function for mapleprovernm
		 * intiate maplepromove engine
		 *******************************************/
		GTextbookConstants.callback =new CallBacks();
		// The engine is built from the callback created just above, so the callback has to exist
		// first. The author context created before it takes its user name from User_Name through
		// its field default, and the sign-in handler has already set that constant.
		GTextbookConstants.engine=Utility.buildEngine4Maple(GTextbookConstants.callback);
		

	}

	
	public GTFrame getWindow() {
		return window;
	}


	public GTModel getModel() {
		return model;
	}
	
	public GTView getView(){
		return view;
	}

	class WindowHandler extends WindowAdapter {
		
		/**
		 * Keeps closing the current tab until the index tab pane is empty, so every open document
		 * goes through closeTab before the window closes.
		 */
		public void windowClosing(WindowEvent e) {
			while(theApp.getView().getIndexTabbedPane().getTabCount()>0){
				if(theApp.getView().getCurrentViewIndex()!=-1){
					theApp.getView().closeTab(theApp.getView().getCurrentViewIndex());
				}

			}
		}
		
	}
	/**
	 * Drives the windows shown before the application opens and is the ActionListener for all of
	 * their buttons; actionPerformed tells the buttons apart by event source. buildAnimatedPanel
	 * rebuilds the widget fields each time a log-in or sign-up frame is shown.
	 */
	class SignIn implements ActionListener{

		private JWindow langChoice;
		private JFrame signIn;
		private JButton eng;
		private JButton chi;
		
		private LangButton ok;
		private LangButton register;
		private LangButton cancel;
		
		private LangButton registerOk;
		private LangButton registerCancel;
		
		private ListPanel userPanel;
		private ListPanel newUserPanel;
		
		private TextFieldPanel pwPanel;
		private TextFieldPanel newpwPanel;
		private TextFieldPanel confirmpwPanel;
		private TextFieldPanel emailPanel;
		
		private DirectoryChoosePanel setGTextbookDirectory;
		
		protected AnimatedPanel animated;
		protected CardLayout carder;
		protected JPanel cardPane;



		
		public SignIn(){
		}
		
		/**
		 * Shows the language choice; both of its buttons lead through actionPerformed to
		 * enterAsAuthor.
		 */
		public void enter() {
			langChoice = new JWindow();
			Box box = Box.createHorizontalBox();
			eng = new JButton("English");
			eng.addActionListener(this);
			chi = new JButton("中文");
			chi.addActionListener(this);
			box.add(eng);
			box.add(chi);
			langChoice.getContentPane().add(box);
			// Place it in the centre of the screen
	        Toolkit theKit = langChoice.getToolkit();
	        Dimension wndSize = theKit.getScreenSize();
			// The origin is offset by half of a 100 by 50 area from the screen centre, so on a
			// 1920x1080 screen it is (910, 515); pack then sizes the window to its buttons.
			langChoice.setBounds((wndSize.width-100)/2, (wndSize.height-50)/2, box.getWidth(), box.getHeight());
			langChoice.pack();
			langChoice.setVisible(true);
			
		}
		/**
		 * Reuses langChoice's toolkit for the screen size, so enter must have run first.
		 */
		public void enterAsAuthor() {
			if(GTextbookConstants.language.getNum() == GTextbookConstants.English){
				signIn=new JFrame("Log in");
			}else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese){
				signIn=new JFrame("登陆");
			}
			
			signIn.getContentPane().setLayout(new BorderLayout());
			signIn.getContentPane().add(buildAnimatedPanel(oldUser), BorderLayout.CENTER);
	        Toolkit theKit = langChoice.getToolkit();
	        Dimension wndSize = theKit.getScreenSize();
			// The frame still has width 0 before pack, so its origin falls at a third of the
			// screen size: (640, 360) on a 1920x1080 screen.
			signIn.setBounds((wndSize.width-signIn.getWidth())/3, (wndSize.height-signIn.getHeight())/3, signIn.getWidth(),250);
			
			signIn.pack();
			signIn.setVisible(true);

		}
		/**
		 * Both language buttons set GTextbookConstants.language before calling enterAsAuthor,
		 * which reads it to pick titles and labels.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == eng){
				GTextbookConstants.language=new GTextbookConstants.Language(GTextbookConstants.English);
				langChoice.dispose();
				GTextbookConstants.initialUserConstants();
				enterAsAuthor();
			}else if(e.getSource() == chi){
				GTextbookConstants.language=new GTextbookConstants.Language(GTextbookConstants.Chinese);
				langChoice.dispose();
				GTextbookConstants.initialUserConstants();
				enterAsAuthor();	
			}else if(e.getSource() == ok){
				String user = userPanel.getComboBox().getSelectedItem().toString();
				String pw = pwPanel.getTextField().getText();
				// The name is stored globally before the password check, so it stays set even when
				// the check fails.
				GTextbookConstants.User_Name=user;

				// A flag of 1 means the password matched and 0 means no match or an unknown user;
				// -1, a database failure, gets no further message here.
				int flag = signable(user,pw);
				if(flag == 1){
					getCarder().show(getCardPane(), "animation");
					getAnimated().start();
					
					// The slow set-up runs off the event dispatch thread so the waiting animation
					// keeps painting. The finally block stops the animation and disposes the
					// sign-in frame whether or not the main window is queued.
					Thread performer = new Thread(new Runnable() {
						public void run() {
							try {
								GTextbookConstants.initialDiaglogConstants();
								GTextbookConstants.initialReserveWords();
								GTextbookConstants.authorContext.setUserContext(GTextbookConstants.User_Name);
								
								File file =new File(setGTextbookDirectory.getSelectPath());
								GTextbookConstants.SETUP_DIRECTORY = file;
								GTextbookConstants.RESOURCE_DIRECTORY = new File(GTextbookConstants.SETUP_DIRECTORY + "/res");
								System.out.println(GTextbookConstants.RESOURCE_DIRECTORY );
							
								
								URL url = getClass().getResource("");
								// Built from this class's resource URL by dropping its first 9 and
								// last 24 characters and appending GTextbook_lib/res.
								String resPath = url.toString().substring(9,url.toString().length()-24)+"GTextbook_lib/res";
								System.out.println(new File(resPath));
								/**
								 * check the library resources and copy the files of the
								 * selected directory into the library
								 */
								if(!new File(resPath).exists()){
									// When the library folder is missing, only the warning dialog
									// is shown and creatGUI is never queued, so the application
									// does not open.
									LangWarningPane.showMessageDialog(null, "Some files in GTextbook library ("+resPath+") are missing!","GTextbook library ("+resPath+") 中的文件缺失！", "Path Error", "路径错误", 0, GTextbookConstants.language.getNum());
									
								}else{
									if(!new File(url.toString()).exists()){
										FileUtility.copyDir(GTextbookConstants.SETUP_DIRECTORY.toString(), url.toString().substring(9,url.toString().length()-24)+"GTextbook_lib/res");
										
									}
								
									/*************************************************************************************
									* open the main window on the event dispatch thread
									*
									**********************************************************************/
									SwingUtilities.invokeLater(new Runnable(){
										public void run(){
											theApp.creatGUI();
										}
									});
								}
							}
				
							finally {
								getAnimated().stop();
								signIn.dispose();
							}
						}
					}, "Performer");
					performer.start();
					

				}else if(flag == 0){
					LangWarningPane.showMessageDialog(null, "User name or Password Error","用户名或密码错误", "Log in data Error", "登陆信息错误", 0,GTextbookConstants.language.getNum());
				}
			}else if(e.getSource() == register){
				// Replaces the log-in frame with a sign-up frame built from the newUser form.
				signIn.dispose();
				if(GTextbookConstants.language.getNum() == GTextbookConstants.English){
					signIn=new JFrame("Sign up for an account");
				}else if(GTextbookConstants.language.getNum() == GTextbookConstants.Chinese){
					signIn=new JFrame("注册新用户");
				}
				signIn.getContentPane().setLayout(new BorderLayout());
				signIn.getContentPane().add(buildAnimatedPanel(newUser), BorderLayout.CENTER);
				Toolkit theKit = langChoice.getToolkit();
		        Dimension wndSize = theKit.getScreenSize();
				signIn.setBounds((wndSize.width-signIn.getWidth())/3, (wndSize.height-signIn.getHeight())/3, signIn.getWidth(),250);
				signIn.pack();
				signIn.setVisible(true);

				
			}else if(e.getSource() == cancel || e.getSource() == registerCancel){
				signIn.dispose();
			}else if(e.getSource() == registerOk){

				String user = newUserPanel.getComboBox().getSelectedItem().toString();
				String pw = newpwPanel.getTextField().getText();
				String confirmpw = confirmpwPanel.getTextField().getText();
				// get the author name who logged in GTextbook
				GTextbookConstants.User_Name=user;
				
				// registerable shows its own warnings, so a rejected sign-up simply leaves the
				// form open.
				if(registerable(user,pw,confirmpw)){
					getCarder().show(getCardPane(), "animation");
					getAnimated().start();
					
					Thread performer = new Thread(new Runnable() {
						public void run() {
							try {
								GTextbookConstants.initialDiaglogConstants();
								GTextbookConstants.initialReserveWords();

								File file =new File(setGTextbookDirectory.getSelectPath());
								GTextbookConstants.SETUP_DIRECTORY = file;
								GTextbookConstants.RESOURCE_DIRECTORY = new File(GTextbookConstants.SETUP_DIRECTORY + "/res");
								System.out.println(GTextbookConstants.RESOURCE_DIRECTORY );
								
								URL url = getClass().getResource("");
								String resPath = url.toString().substring(9,url.toString().length()-24)+"GTextbook_lib/res";
								System.out.println(resPath);
								/**
								 * check that the library resources exist before registering
								 */
								if(!new File(resPath).exists()){
									LangWarningPane.showMessageDialog(null, "Some files in GTextbook library ("+resPath+") are missing!","GTextbook library ("+resPath+") 中文件缺失！", "Path Error", "路径错误", 0,GTextbookConstants.language.getNum());
									
								}else{
									{											
										
										/*************************************************************************************************************
										 * get  database connection
										 *************************************************************************************************************/
										Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
										// createConnection has already said that the database can't be reached
										if(con == null) return;
										/*************************************************************************************************************
										 *  get data from the text field of the panel 
										 *************************************************************************************************************/
										String recordUser = "insert into authorInfo values(?,?,?)";
										
										/*************************************************************************************************************
										*  insert user information of sign-in
										*************************************************************************************************************/
										PreparedStatement st = null;
										// Any return in this block still passes through the outer
										// finally, so the animation stops and the frame closes
										// even when no connection is made or the insert fails; in
										// those cases the main window never opens.
										try
										{
											st = con.prepareStatement(recordUser);
											st.setString(1, GTextbookConstants.User_Name);
											// Columns are filled by position: user name, the
											// password passed through Utility.hashPassword, and
											// email.
											st.setString(2, Utility.hashPassword(newpwPanel.getTextField().getText()));
											st.setString(3, emailPanel.getTextField().getText());
											st.executeUpdate();
											System.out.println("操作userInfo数据表成功!");
											System.out.println("----------------!");
											st.close();
											con.close();
										}
										catch (SQLException e)
										{
											e.printStackTrace();
											LangWarningPane.showMessageDialog(null, "Failed to register the new user!","注册新用户失败！", "Database Error", "数据库错误", 0,GTextbookConstants.language.getNum());
											return;
										}
										finally
										{
											Utility.closeQuietly(con, st);
										}
										
										// Reached only after a successful insert, because the
										// catch block returns before this point.
										GTextbookConstants.authorContext.setUserContext(GTextbookConstants.User_Name);
										
										SwingUtilities.invokeLater(new Runnable(){
											public void run(){
												theApp.creatGUI();
											}
										});
									}
								}
							}
							
							finally {
								getAnimated().stop();
								signIn.dispose();
							}
						}
					}, "Performer");
					performer.start();
				}
			}
		
		
		}
		/**
		 * Builds a card pane with a login card and an animation card. The login card is added
		 * first, so CardLayout shows it until a handler switches to animation. The user argument
		 * selects the log-in or sign-up form, and any other value leaves the login card empty.
		 * Both forms share the directory chooser that the background threads read later.
		 */
		protected Container buildAnimatedPanel(int user) {
			/*
			 * create a card layout
			 */
			carder = new CardLayout();
			cardPane = new JPanel(carder);
			JPanel pane = new JPanel(new BorderLayout());
			setGTextbookDirectory=new DirectoryChoosePanel(GTextbookConstants.language.getNum());
			if(user == oldUser){
				Box box = Box.createVerticalBox();
				userPanel = new ListPanel("User name","用户名",GTextbookConstants.User_List,GTextbookConstants.language.getNum());
				pwPanel = new TextFieldPanel(DialogConstants.Password,"Password","密码",GTextbookConstants.language.getNum());

				ok = new LangButton("OK","登陆",GTextbookConstants.language.getNum());
				cancel = new LangButton("Cancel","取消",GTextbookConstants.language.getNum());
				register  = new LangButton("New user","新用户",GTextbookConstants.language.getNum());
				ok.addActionListener(this);
				cancel.addActionListener(this);
				register.addActionListener(this);
				Box box1 = Box.createHorizontalBox();
				box1.add(ok);
				box1.add(register);
				box1.add(cancel);
				box.add(userPanel);
				box.add(pwPanel);
				box.add(setGTextbookDirectory);

				box.add(box1);
				pane.add("Center", box);
			}else if (user == newUser){
				Box box = Box.createVerticalBox();
				newUserPanel = new ListPanel("New user name","新用户名",GTextbookConstants.User_List,GTextbookConstants.language.getNum());

				newpwPanel = new TextFieldPanel(DialogConstants.Password,"Password","输入密码",GTextbookConstants.language.getNum());
				confirmpwPanel = new TextFieldPanel(DialogConstants.Password,"Password again","确认密码",GTextbookConstants.language.getNum());
				emailPanel = new TextFieldPanel(0,"Email","电子邮件",GTextbookConstants.language.getNum());
				registerOk = new LangButton("Submit","提交",GTextbookConstants.language.getNum());
				registerCancel = new LangButton("Cancel","取消",GTextbookConstants.language.getNum());
				registerOk.addActionListener(this);
				registerCancel.addActionListener(this);
				Box box1 = Box.createHorizontalBox();
				box1.add(registerOk);
				box1.add(registerCancel);

				box.add(newUserPanel);
				box.add(newpwPanel);
				box.add(confirmpwPanel);
				box.add(emailPanel);
				box.add(setGTextbookDirectory);
				box.add(box1);
				pane.add("Center", box);
			}
			
			animated = new AnimatedPanel("Waiting...", "正在打开...", UIHelper.readImageIcon("network.png"), GTextbookConstants.language.getNum());
			animated.setFont(animated.getFont().deriveFont(Font.BOLD, 16f));
			
			cardPane.add("login", pane);
			cardPane.add("animation", animated);
			return cardPane;
		}
		
		/**
		 * Returns 1 when Utility.passwordMatches accepts pw against the stored value and 0 when no
		 * row exists, pw is null or the match fails. It returns -1 on a failed connection or an
		 * SQL error. If several rows share the name, the last row read decides.
		 */
		public int signable(String user,String pw){
			int result =0;
			Connection con = Utility.createConnection(GTextbookConstants.DatabaseName, GTextbookConstants.DatabaseUserName, GTextbookConstants.DatabasePassWord);
			if(con != null){
				String str = "select password from authorInfo where userName=?";
				PreparedStatement st = null;
				ResultSet resultSet = null;
				try
				{
					st = con.prepareStatement(str);
					st.setString(1, user);
					resultSet = st.executeQuery();
					while(resultSet.next()) {
						if(pw!=null){
							 if(Utility.passwordMatches(pw, resultSet.getString("password"))){
								 result = 1;
							 }else{
								 result = 0;
							 }								
						}
					}
					resultSet.close();
					st.close();
					con.close();
				}
				catch(SQLException ee){
					ee.printStackTrace();
					result = -1;
					LangWarningPane.showMessageDialog(null, "Database error during log in!","登陆时数据库出错！", "Database Error", "数据库错误", 0,GTextbookConstants.language.getNum());
				}
				finally
				{
					Utility.closeQuietly(con, st);
				}
			}else{
				result = -1;
			}
			return result;
		}
		
		/**
		 * Checks the name against the in-memory GTextbookConstants.User_List rather than the
		 * database, and checks that the two passwords agree. Both checks run, so a duplicate name
		 * with mismatched passwords shows two warnings before false is returned.
		 */
		public boolean registerable(String user,String pw,String confirmpw){
			boolean result = true;
			int size = GTextbookConstants.User_List.size();
			for(int i = 0;i<size;i++){
				if(user.equals(GTextbookConstants.User_List.get(i))){
					LangWarningPane.showMessageDialog(null, "This user name has been registered!","用户名已被注册！", "Warning", "警告", 0,GTextbookConstants.language.getNum());
					result = false;
					break;
				}
			}
			if(!pw.equals(confirmpw)){
				LangWarningPane.showMessageDialog(null, "Different password inputs!","输入密码不同！", "Warning", "警告", 0,GTextbookConstants.language.getNum());
				result = false;
			}
			return result;
		}
		/**
		 * These accessors let the handlers and background threads switch cards and control the
		 * animation that buildAnimatedPanel created.
		 */
		public CardLayout getCarder() {
			return carder;
		}
		
		public void setCarder(CardLayout carder) {
			this.carder = carder;
		}
		public JPanel getCardPane() {
			return cardPane;
		}
		
		public void setCardPane(JPanel cardPane) {
			this.cardPane = cardPane;
		}
		
		public AnimatedPanel getAnimated() {
			return animated;
		}
		
		public void setAnimated(AnimatedPanel animated) {
			this.animated = animated;
		}

	}
	/**
	 * Selector values for buildAnimatedPanel: 0 builds the log-in form and 1 builds the sign-up
	 * form.
	 */
	private int oldUser= 0;
	private int newUser = 1;
	

}
