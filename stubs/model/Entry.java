// Stand-in for the model entry that MiscUtils.appendObject prints; nothing creates one here.
package model;

public class Entry {
}
