// Stand-in for a shrunk list type that session j1 hands to MediaControllerStub; its library is not used.
package r2;

public final class d1_2 {
}
