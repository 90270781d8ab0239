/*
 * Turns a geometry problem into GEOTHER theorem statements through Map2GEOTHER, sends each one to
 * the Maple engine with MapleLink, and then writes the text gathered by the CallBacks instance
 * into an HTML file shown in a ShowFrame. The engine calls must finish before showProof, because
 * the page is built from what the callbacks collected during them.
 */
package automatica.autoprove;

import com.maplesoft.openmaple.Engine;

import java.io.File;

import ui.Utility;
import ui.view.ShowFrame;

public class AutoProve
{
	private String name;
	private Engine engine;
	private CallBacks callback;
	public AutoProve(Engine engine, CallBacks callback,String resultPath,String xslPath,String outputPath,String name,String proofPath)
	{
		this.name=name;
		this.callback=callback;
		Map2GEOTHER normalForm = new Map2GEOTHER(resultPath,xslPath,outputPath);
		for (int i = 0; i < normalForm.getPredicate4GEOTHER().size(); i++)
		{
			// A null name becomes "demo"; otherwise it goes through Utility.deleteSpace and loses
			// its dots, because MapleLink uses it as a Maple variable name and assigns each
			// statement to that same variable in turn.
			new MapleLink(engine,name==null?"demo":Utility.deleteSpace(name).replace(".", ""),(String)normalForm.getPredicate4GEOTHER().get(i));
		}
		showProof(proofPath,"auto-proof in GEOTHER: "+name);
	}
	public AutoProve(Engine engine, CallBacks callback,String data,String name,String proofPath)
		{
			this.name=name;
			this.callback=callback;
			Map2GEOTHER normalForm = new Map2GEOTHER(data);
			for (int i = 0; i < normalForm.getPredicate4GEOTHER().size(); i++)
			{
				// For i > 0 the statement gets "#" and its index appended, which Maple reads as
				// the start of a comment.
				new MapleLink(engine,name==null?"demo":name,normalForm.getPredicate4GEOTHER().get(i)+(i==0?"":"#"+i));
			}
			showProof(proofPath,"auto-proof in GEOTHER: "+name);
		}
	public void showProof(String proofPath,String title)
	{
		File proofFile= new File(proofPath);
		if(proofFile.exists())
			proofFile.delete();
		// The span classes text and status match the spans CallBacks appends. The buffer is not
		// cleared here, so text from earlier runs through the same CallBacks also appears.
		Utility.saveFile(null,"<html><head><style type='text/css'> span.text {color:black; font-family:verdana;font-size:110%;} span.status{color:rgb(160,160,160);}</style></head><body><div>"+callback.getOutput()+"</div>"+"</body></html>",proofFile);
		ShowFrame showFrame = new ShowFrame();
		showFrame.show(null, null,proofFile.toString());
		showFrame.setVisible(true);
		showFrame.setTitle(title);
	}
}
