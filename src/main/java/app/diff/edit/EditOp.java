/*
 * Lists the five kinds of operation an EditStep can carry.
 */
package app.diff.edit;

public enum EditOp {
  DELETE,
  EQUAL,
  INSERT,
  REPLACE,
  KEEP;
}
