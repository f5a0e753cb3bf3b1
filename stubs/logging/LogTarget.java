// Stand-in for the logging library's target; nothing in the app calls a member of it.
package logging;

public class LogTarget {
}
