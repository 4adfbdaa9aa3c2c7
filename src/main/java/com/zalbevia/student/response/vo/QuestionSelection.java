/*
 * One selectable option with optional image, audio and text; isAnswer is a boxed Boolean and may
 * be null.
 */
package com.zalbevia.student.response.vo;

public class QuestionSelection  {
	
	public String  id; 
	
	public String  imageUrl;
	public String  audioUrl;
	// textView 
	public String 	text;
	
	public Boolean 	isAnswer;
	

}
