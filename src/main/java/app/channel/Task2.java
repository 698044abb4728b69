/*
 * Declares a single execute callback that takes and returns nothing.
 */
package app.channel;

public interface Task2 {
  void execute();
}
