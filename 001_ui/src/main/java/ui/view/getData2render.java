/*
 * Declares string lookups for rendering, keyed mostly by knowledge or figure IDs. They return
 * names, natural and algorithmic representations, figure paths, proofs, introductions and remarks,
 * and a language code is passed where the text depends on language.
 */
package ui.view;

public interface getData2render {
	
	/**
	 * modi=1，表示在自然语言文本前面加入type和number的信息
	   modi=0，表示返回纯文本
	 */
	public String getName(String Id, int lang, int modi);
	
	/**
	 * 返回动态图对应的flash的路径
	 * @param figurId 动态图片的ID
	 */
	public String getDynamicFigurePath(String figurId);
	
	public String getStaticFigurePath(String figureName,String type);
	
	//Knowledge natural Representation
	/**
	 * 根据id获取知识的语言描述
	 */
	public String getNaturalRep(String id,int lang);
	
	public String getAlgRep(String knowledgeID,String alg,int lang);
	
	
	/**
	 * Runs the other way from the lookups above: it takes text plus a knowledge set ID and
	 * language and returns an ID string.
	 */
	public String getObjectID(String text,String knowledgeSetID, int language);
	/**
	 * 返回知识id的证明.
	 */
	public String getProof(String id);
	
	public String getIntroduction(String id);
	public String getRemark(String id);
}
