/*
 * Stand-in for the host's fullscreen player base (com.phoenix.read): the holder field i that the
 * module reads.
 */
package gd5;

public abstract class a {
    public zv4.a i;
}
