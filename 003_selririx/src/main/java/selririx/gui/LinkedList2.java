/*
 * LinkedList whose add and remove overrides report each change to the owning editor's dirty
 * listener after the change is made. Methods not overridden, such as set, clear or removal through
 * an iterator, change the list without notifying. LinkedList's addAll(Collection) delegates to
 * addAll(int, Collection), so through this class it reaches the listener from both overrides.
 */
package selririx.gui;

import java.util.Collection;
import java.util.LinkedList;

/**
 * LinkedList that notifies the editor's dirty listener whenever its contents change.
 */
class LinkedList2 extends LinkedList {
  private CodeTextEditor container;

  public LinkedList2( CodeTextEditor container ) {
    this.container = container;
  }

  /**
   * container must be non-null; a null listener just means nobody is told.
   */
  private void notifyListeners() {
    if ( container.m_dirtyListener != null ) {
		container.m_dirtyListener.editorContentChanged(container);
	}
  }

  public Object remove( int index ) {
    Object result = super.remove(index);
    notifyListeners();
    return result;
  }

  /**
   * Notifies even when o was not found and the list is unchanged.
   */
  public boolean remove( Object o ) {
    boolean result = super.remove(o);
    notifyListeners();
    return result;
  }

  public Object removeFirst() {
    Object result = super.removeFirst();
    notifyListeners();
    return result;
  }

  public Object removeLast() {
    Object result = super.removeLast();
    notifyListeners();
    return result;
  }

  public void addLast( Object o ) {
    super.addLast(o);
    notifyListeners();
  }

  public void addFirst( Object o ) {
    super.addFirst(o);
    notifyListeners();
  }

  public boolean addAll( int index, Collection c ) {
    boolean result = super.addAll(index, c);
    notifyListeners();
    return result;
  }

  public boolean addAll( Collection c ) {
    boolean result = super.addAll(c);
    notifyListeners();
    return result;
  }

  public boolean add( Object o ) {
    boolean result = super.add(o);
    notifyListeners();
    return result;
  }

  public void add( int index, Object element ) {
    super.add(index, element);
    notifyListeners();
  }
}
