/*
 * A StringTokenizer with push-back: tokens returned by the caller are handed out again before the
 * rest of the input. It keeps compiler.ll in step by adding one when a "\n" token is handed out
 * and subtracting one when a "\n" is pushed back. compiler must be set before either of those
 * happens.
 */
package selririx.cid;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MyTokenizer extends StringTokenizer {

	private ArrayList rTokens = new ArrayList();
	WhileCompiler3 compiler;
	
	public MyTokenizer(String source, String delim, boolean returnDelims){
		super(source, delim, returnDelims);
	}
	
	public void returnToken(String token){
		prvtAddToken(token);
	}
	
	/**
	 * Each token is pushed to the front, so a list [a, b] comes back as b, then a.
	 */
	public void returnTokens(ArrayList tokens){
		for (int i = 0; i < tokens.size(); i++){
			prvtAddToken(tokens.get(i).toString());
		}
	}
	
	public void returnIndent(int indent){
		for (int i = 0; i < indent; i ++){
			prvtAddToken(" ");
		}
	}
	
	public boolean hasMoreTokens(){
		if (!rTokens.isEmpty()) return true;
		return super.hasMoreTokens();
	}
	
	public String nextToken(){
		if (!rTokens.isEmpty()){
			String token = rTokens.remove(0).toString();
			if (token.equals("\n"))
				compiler.ll ++;
			return token;
		}else{
			String token = super.nextToken();
			if (token.equals("\n"))
				compiler.ll ++;
			return token;
		}
	}
		
	private void prvtAddToken(String t){
		// Null and empty tokens are dropped, so they never affect the count or the queue.
		if (t != null && t.length() > 0){
			if (t.equals("\n"))
				compiler.ll --;
			rTokens.add(0, t);
		}
	}
}
