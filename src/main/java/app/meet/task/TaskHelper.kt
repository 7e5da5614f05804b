/*
 * Declares TaskHelper, a class with no members or constructor parameters.
 */
package app.meet.task

class TaskHelper
