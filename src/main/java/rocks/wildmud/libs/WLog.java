/*
 * Static logging helper that tags each message with the calling class, method and source line plus
 * a timestamp, then sends it to the Android log at the chosen level. Every public overload turns
 * its value into text and forwards to the private write with stack index 2, using Error when no
 * level is given. The private write filters by a threshold, finds the caller's frame in the stack
 * trace of a fresh Throwable, builds the message and picks the Log method by level.
 */
package rocks.wildmud.libs;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WLog {
    private final static String TAG_NAME = WLog.class.getSimpleName();
    /**
     * Index into the stack trace: 0 is the private write, 1 the public overload, 2 that overload's
     * caller.
     */
    private final static int DEFAULT_STACK = 2;
    private final static int DEFAULT_WRITE_LEVEL = 1;
    /**
     * Equal to Error, so overloads called without a level log at error level.
     */
    private final static int DEFAULT_MESSAGE_LEVEL = 4;
    public final static int Verbose = 0;
    public final static int Debug = DEFAULT_WRITE_LEVEL;
    public final static int Info = 2;
    public final static int Warning = 3;
    public final static int Error = 4;
    private final static String SEPARATOR = " | ";
    public WLog() {}
    public static void write(int message) { WLog.write(Integer.toString(message),DEFAULT_MESSAGE_LEVEL,DEFAULT_STACK); }
    public static void write(int message,int level) { WLog.write(Integer.toString(message),level,DEFAULT_STACK); }
    public static void write(String message) { WLog.write(message ,DEFAULT_MESSAGE_LEVEL ,DEFAULT_STACK); }
    public static void write(String message,int level) { WLog.write(message , level ,DEFAULT_STACK); }
    public static void write(float message) { WLog.write(Float.toString(message),DEFAULT_MESSAGE_LEVEL,DEFAULT_STACK); }
    public static void write(float message,int level) { WLog.write(Float.toString(message),level,DEFAULT_STACK); }
    public static void write(double message) { WLog.write(Double.toString(message),DEFAULT_MESSAGE_LEVEL,DEFAULT_STACK); }
    public static void write(double message,int level) { WLog.write(Double.toString(message),level,DEFAULT_STACK); }
    private static void write(String message,int level,int stackIndex) {
        String writeLevel = "VERBOSE";
        int defaultLevel = DEFAULT_WRITE_LEVEL;
        // writeLevel is fixed to VERBOSE, so the threshold is always Verbose (0): any level of 0
        // or more passes, and a negative level is dropped.
        if( writeLevel != null )
        {
            if (writeLevel.equals("VERBOSE"))   { defaultLevel = Verbose; }
            if (writeLevel.equals("DEBUG"))     { defaultLevel = Debug; }
            if (writeLevel.equals("INFO"))      { defaultLevel = Info; }
            if (writeLevel.equals("WARN"))      { defaultLevel = Warning; }
            if (writeLevel.equals("ERROR"))     { defaultLevel = Error; }
        }
        if(level >= defaultLevel) {
            StringBuffer logMessage = new StringBuffer();
            Throwable throwable = new Throwable();
            StackTraceElement[] elements = throwable.getStackTrace();

            // stackIndex is the frame that called the public write overload
            if( (elements.length - 1) < stackIndex )
            {
                // With too few frames the message itself is dropped and only this notice is
                // logged.
                Log.e(TAG_NAME,"Out of range");
            }
            else
            {
                StackTraceElement stackElement = elements[stackIndex];
                logMessage.append(message); logMessage.append(SEPARATOR);
                logMessage.append(stackElement.getClassName()); logMessage.append(SEPARATOR);
                logMessage.append(stackElement.getMethodName()); logMessage.append(SEPARATOR);
                logMessage.append("line : "); logMessage.append(stackElement.getLineNumber());
                // A new formatter is built on each call, so none is shared across threads; hh is a
                // 12-hour clock with no AM/PM marker.
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.TAIWAN);
                Date date = new Date();
                String sDate = sdFormat.format(date);
                logMessage.append(SEPARATOR); logMessage.append(sDate);
                // A level above 4, such as 7, passes the threshold but matches no case, so nothing
                // is written.
                switch (level)
                {
                    case Verbose:   { Log.v(TAG_NAME,logMessage.toString()); break; }
                    case Debug:     { Log.d(TAG_NAME,logMessage.toString()); break; }
                    case Info:      { Log.i(TAG_NAME,logMessage.toString()); break; }
                    case Warning:   { Log.w(TAG_NAME,logMessage.toString()); break; }
                    case Error:     { Log.e(TAG_NAME,logMessage.toString()); break; }
                }
            }
        }
    }


}
