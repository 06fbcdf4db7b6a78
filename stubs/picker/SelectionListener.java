// Stand-in for the Material library's picker listener that d_2 reads; the library is not used.
package picker;

public class SelectionListener {
    public SelectionController controller;
}
