/*
 * Empty abstract base that joins app.common.Task with Runnable, so concrete subclasses must supply
 * run() and whatever Task declares.
 */
package app.task;

public abstract class AbstractTask implements app.common.Task, Runnable {
}
