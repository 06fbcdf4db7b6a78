// Stand-in for a shrunk supplier interface that session g3_2 implements; its library is not used.
package q2;

public interface l_2 {
    Object get();
}
