package com.portal.gel;

/**
 *
 * Exception carrying an error code along with its message.
 */
public class GELException extends Exception{

    /**
     * errorCode stays 0 (NO_ERROR) when only a message is given.
     */
    public GELException(String message){
        super(message);
        this.message = message;
    }


    public GELException(String message,int errorCode){
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode(){
        return this.errorCode;
    }

    /**
     * For example, code 3 with message "bad record" gives "GELException (Error Code:3):bad
     * record".
     */
    public String toString(){
        return "GELException (Error Code:" + 
               this.errorCode + 
               "):" +
               this.message;
    }


    // Some miscellaneous error codes and descriptions...
    public static final  int NO_ERROR = 0; 
    /**
     * Negative codes are setup and environment failures. Positive codes belong to the load
     * program.
     */
    public static final  int FILE_CHECK_ERROR = -1;
    public static final  int MEMORY_ERROR = -2;
    public static final  int DISK_SPACE_ERROR = -3;
    public static final  int TEMPLATE_ERROR = -4;
    public static final  int CONFIG_ERROR = -5;
    public static final  int BAD_INF_CONNECTION = -100;


    // Error codes of the LOAD program.
    
    public static final  int FIELD_PARSE_ERROR = 1;

    // The account record could not be parsed.
    public static final  int ACCT_FORMAT_ERROR = 2;
    
    // The load record could not be parsed.
    public static final  int LOAD_FORMAT_ERROR = 3;

    // The previous account record could not be parsed. In order to process the load,
    // the previous account record is necessary.
    public static final  int PREV_PARSE_ERROR = 4;
    
    // The number of allowed load errors (including load format errors) has been met.
    public static final  int TOO_MANY_LOAD_ERRORS = 5;

    public static final  int COMMAND_LINE_ARG_ERROR = 10;

    public static final int FILE_NOT_FOUND_ERROR = 11;
    
    public static final  int ACCT_OPCODE_ERROR = 100;
    
    public static final  int LOAD_OPCODE_ERROR = 101;
        
    public static final  int OTHER_ERROR = 110;

    /**
     * The message is kept here as well as in the superclass, so toString can build its own text.
     */
    private int errorCode;
    private String message;
}
