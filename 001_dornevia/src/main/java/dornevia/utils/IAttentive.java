/*
 * Declares one callback taking an untyped argument that may throw anything.
 */
package dornevia.utils;

public interface IAttentive {
	public void attend(Object params) throws Exception;
}
