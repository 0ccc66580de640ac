package com.sysabex.loginsdk.service;

/**
 * Result codes are Strings, so compare them with equals and not ==. The numbers are not grouped in
 * order: 104 and 105 belong with the technical codes, and 200 and 401 sit beside them.
 */
public class ErrorCodes {
    /* Operation Error Codes */
    /**
     * Operation was successfull - 0
     */
    public static final String MSG_SUCCESS = "0";
    /**
     * Captcha is needed - 4
     */
    public static final String CAPTCHA_REQUIRED = "4";
    /**
     * Captcha is not valid - 5
     */
    public static final String INVALID_CAPTCHA = "5";
    
    
    /* Technical Error Codes */
    /**
     * Internal Server Error - 100
     */
    public static final String MSG_INTERNAL_SERVER_ERROR = "100";
    /**
     * Some of parameters are missing in request - 101
     */
    public static final String MSG_MISSING_PARAMETER = "101";
    /**
     * Request includes invalid parameter(s) - 102
     */
    public static final String MSG_INVALID_PARAMETER = "102";
    /**
     * Invalid/Malformed Token - 103
     */
    public static final String MSG_INVALID_TOKEN = "103";
    /**
     * Exceptional user status reported by AuthAPI - 200
     */
    public static final String MSG_USER_SYSABEX = "200";
    /**
     * Unknown Request - 201
     */
    public static final String MSG_INVALID_REQUEST = "201";
    /**
     * Wrong JSON syntax - 202
     */
    public static final String MSG_MALFORMED_SYNTAX = "202";
    /**
     * Wrong HTTP method or non-supported request - 203
     */
    public static final String MSG_METHOD_NOT_ALLOWED = "203";
    /**
     * 	HTTP method not supported - 204
     */
    public static final String MSG_METHOD_NOT_SUPPORTED = "204";
    /**
     * Message is not readable - 205
     */
    public static final String MSG_NOT_READABLE = "205";
    /**
     * Content is null - 104
     */
    public static final String MSG_NULL_CONTENT = "104";
    /**
     * Content is empty - 105
     */
    public static final String MSG_EMPTY_CONTENT = "105";
    /**
     * 	Timeout error for service - 401
     */
    public static final String MSG_SERVICE_TIMEOUT = "401";
    
    
}
