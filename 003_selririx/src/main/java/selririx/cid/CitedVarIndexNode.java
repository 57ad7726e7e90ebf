/*
 * A Node leaf with NIL head and tail that carries a variable index and an invocation id; toString
 * renders id_index between WhileUtils.BGN and WhileUtils.END, so id 3 and index 2 give BGN, "3_2",
 * END.
 */
package selririx.cid;

public class CitedVarIndexNode extends Node {
	private int indexValue;
	private int invokationId = -1;

	public CitedVarIndexNode(int indexValue, int invokationId) {
		super(Node.NIL, Node.NIL);
		this.indexValue = indexValue;
		this.invokationId = invokationId;
	}

	public int getInvokationId() {
		return invokationId;
	}

	public void setInvokationId(int invokationId) {
		this.invokationId = invokationId;
	}

	public int getIndexValue() {
		return indexValue;

	}

	public void setIndexValue(int indexValue) {
		this.indexValue = indexValue;
	}

	@Override
	public String toString() {
		return WhileUtils.BGN + getInvokationId() + "_" + getIndexValue()
				+ WhileUtils.END;
	}
	
	
	
}
