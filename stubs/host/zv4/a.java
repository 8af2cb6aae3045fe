/*
 * Stand-in for the host's fullscreen video holder base (com.phoenix.read): the type of the
 * fullscreen player's holder field, which the module checks by name.
 */
package zv4;

public class a {
}
