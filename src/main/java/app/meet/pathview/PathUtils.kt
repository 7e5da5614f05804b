/*
 * Declares PathUtils, a class with no members, in the pathview package.
 */
package app.meet.pathview

class PathUtils
