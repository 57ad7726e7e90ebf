/*
 * Warning naming variables that are equal when case is ignored; toString joins them with commas
 * after a fixed message, so a and A yield "...: a, A".
 */
package selririx.cid;

public class CompileWarningEqualVariables implements CompileWarning {
	
	private String[]m_vars=null;
	
	public CompileWarningEqualVariables(String[]vars){
		setVars(vars);
	}

	public String[] getVars(){
		return m_vars;
	}
	
	private void setVars(String[]vars){
		m_vars = vars;
	}
	
	public String toString(){

		String t = "The following variables are insensitively equal : ";
		for(int i=0;i<m_vars.length;i++){
			
			if(i==m_vars.length-1)
				t=t+m_vars[i];
			else
			t=t+m_vars[i]+", ";
		}
		return t;
	}
}
