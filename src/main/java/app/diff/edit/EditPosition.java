/*
 * Mutable start, index and end ints, printed as (start,index,end).
 */
package app.diff.edit;

public final class EditPosition {
  public int start;
  public int index;
  public int end;

  public String toString() {
    return "(" + this.start + "," + this.index + "," + this.end + ")";
  }
}
