/*
 * Stand-in for the host's comment list key (com.phoenix.read): series id a and video id b, which
 * the module compares with the video it opened the comments for.
 */
package wu2;

public class c {
    public final String a;
    public final String b;

    public c(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
