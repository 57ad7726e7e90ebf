/*
 * Two-method callback: accept receives an input string; cancel takes no arguments.
 */
package meltevel.gui;

public interface InputListener
{
	void accept(String asInput);
	void cancel();
}
