/*
 * Static helpers for error reporting. encodeCode turns an int into the fixed eight-digit hex text
 * shown in error dialogs. The createLog overloads write a message, optionally followed by a stack
 * trace, to a new log file in the working directory whose name includes that hex code.
 */
package nt.gfs.interf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

final class ReportLog
{
    private ReportLog()
    {}
    
    /**
     * Hex digit characters indexed by nibble value, 0 to 15.
     */
    private static final char[] nums = new char[]
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    
    
    public static final int ERROR_CODE_DELETEFILE = 0xd741e4;
    public static final int ERROR_CODE_WRITING_FILE = 0xd357b2;
    public static final int ERROR_CODE_LOADING_FILE = 0xd683f7;
    public static final int ERROR_CODE_EXTRACTING_FILE = 0xd130aa;
    
    /**
     * Returns a path that does not exist yet: the name itself if it is free, otherwise name_1,
     * name_2 and so on, with the underscore added only once.
     */
    private static File filename(String name)
    {
        File file = new File(name);
        int counter = 0;
        
        while (file.exists())
        {
            if (counter == 0) name = name + "_";
            
            counter++;
            file = new File(name + Integer.toString(counter));
        }
        
        return file;
    }
    
    /**
     * Prints all eight nibbles from the highest down and keeps leading zeros. The unsigned shift
     * keeps negative codes in range, e.g. 255 gives 0x000000FF and -1 gives 0xFFFFFFFF.
     */
    public static final String encodeCode(int code)
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("0x");
        sb.append(nums[(code >>> 28) & 0xf]);
        sb.append(nums[(code >>> 24) & 0xf]);
        sb.append(nums[(code >>> 20) & 0xf]);
        sb.append(nums[(code >>> 16) & 0xf]);
        sb.append(nums[(code >>> 12) & 0xf]);
        sb.append(nums[(code >>> 8) & 0xf]);
        sb.append(nums[(code >>> 4) & 0xf]);
        sb.append(nums[code & 0xf]);
        
        return sb.toString();
    }
    
    public static final void createLog(int errorCode, String message)
    {
        try
        {
            String scode = encodeCode(errorCode);
            // The file name is GFSExplorerLog, then the hex code, then .log, made unique by
            // filename; the writer uses the platform default charset.
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename("GFSExplorerLog" + scode + ".log")))))
            {
                bw.write("-------------------- Error Code " + scode + " --------------------\n\n\n");
                bw.write(message);
            }
        } catch (IOException ex)
        {
            // Write failures are only printed and never reach the caller.
            ex.printStackTrace(System.err);
        }
    }
    
    /**
     * Appends the throwable's full stack trace, captured as text, after the message and writes
     * both through the two-argument createLog.
     */
    public static final void createLog(int errorCode, Throwable th, String message)
    {
        StringWriter w = new StringWriter();
        th.printStackTrace(new PrintWriter(w));
        StringBuilder sb = new StringBuilder(message);
        sb.append("\n\nException: ").append(w.toString());
        createLog(errorCode, sb.toString());
    }
    
    /**
     * Same as the overload above, but with no message text before the stack trace.
     */
    public static final void createLog(int errorCode, Throwable th)
    {
        StringWriter w = new StringWriter();
        th.printStackTrace(new PrintWriter(w));
        createLog(errorCode, "Exception: " + w.toString());
    }
}
