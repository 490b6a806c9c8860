/*
 * Pairs an EditOp with index and count; toString needs non-null op.
 */
package app.diff.edit;

public final class EditStep {
  public EditOp op;
  public int index;
  public int count;

  public String toString() {
    return this.op.name() + "(" + this.index + "," + this.count + ")";
  }
}
