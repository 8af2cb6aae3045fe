/*
 * Six action kinds; their ordinal order follows declaration order.
 */
package app.hook;

public enum ActionItem {
    AUTHOR,
    LIKE,
    COMMENT,
    FAVORITE,
    SHARE,
    RELATED
}
