/*
 * Holds counter state. reset, under the object's lock, bumps generation and clears pending and
 * count.
 */
package app.hook;

public final class ResetCounter {
   public long generation;
   public boolean pending;
   public int count;

   public final synchronized void reset() {
      this.generation += 1L;
      this.pending = false;
      this.count = 0;
   }
}
