// Stand-in for the kd.bos platform: the kind of a join.
package kd.bos.algo;

public enum JoinType {
    LEFT,
    INNER
}
