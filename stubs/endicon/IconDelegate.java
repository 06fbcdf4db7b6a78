// Stand-in for the Material library's end icon delegate that d_2 calls; the library is not used.
package endicon;

public class IconDelegate {
    public void setActive(boolean active) {
    }
}
