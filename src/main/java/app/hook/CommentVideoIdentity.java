/*
 * Holds a comment's series id, video id and post id. It offers a loose matches test next to the
 * exact three-field equality used by equals and hashCode.
 */
package app.hook;

import app.ui.Util;
import kotlin.jvm.internal.Intrinsics;

public final class CommentVideoIdentity {
    public final String seriesId;
    public final String vid;
    public final String postId;

    public CommentVideoIdentity(String seriesId, String vid, String postId) {
        this.seriesId = seriesId;
        this.vid = vid;
        this.postId = postId;
    }

    /**
     * Series ids must always be equal. If both vids are empty, a non-empty, equal postId decides.
     * Otherwise this vid must be non-empty and equal to the other vid, and postIds only block a
     * match when both are non-empty and differ. For example, (s, v1, "") matches (s, v1, p9), but
     * (s, "", p1) against (s, v1, p1) fails.
     */
    public final boolean matches(CommentVideoIdentity other) {
        String otherVid = other.vid;
        String otherPostId = other.postId;
        if (!this.seriesId.equals(other.seriesId)) {
            return false;
        } else if (this.vid.length() <= 0 && otherVid.length() <= 0) {
            return this.postId.length() > 0 && this.postId.equals(otherPostId);
        } else {
            return this.vid.length() > 0
                    && this.vid.equals(otherVid)
                    && (this.postId.length() == 0 || otherPostId.length() == 0
                            || this.postId.equals(otherPostId));
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommentVideoIdentity)) {
            return false;
        }
        CommentVideoIdentity otherIdentity = (CommentVideoIdentity) other;
        if (!Intrinsics.areEqual(this.seriesId, otherIdentity.seriesId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vid, otherIdentity.vid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.postId, otherIdentity.postId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.seriesId.hashCode();
        // Mixes vid into the seriesId hash through Util.hashCombine, then adds the postId hash, so
        // identities that are equal under equals get the same code.
        int k = Util.hashCombine(this.vid, result * 31, 31);
        return this.postId.hashCode() + k;
    }

    @Override
    public final String toString() {
        String series = this.seriesId;
        String vid = this.vid;
        String postId = this.postId;

        return Util.appendAll("CommentVideoIdentity(seriesId=", series, ", vid=", vid, ", postId=").append(postId).append(")").toString();
    }
}
