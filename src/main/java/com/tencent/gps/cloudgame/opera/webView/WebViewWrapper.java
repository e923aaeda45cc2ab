package com.tencent.gps.cloudgame.opera.webView;

/**
 * Base of the WebView wrappers and the second-level browser's views: what they send to the page
 * goes into a single-quoted JavaScript string.
 */
public abstract class WebViewWrapper {

    /**
     * Escapes a string so it can sit inside a single-quoted JavaScript string literal. Example:
     * a'b becomes a\'b and a newline becomes \n. Double quotes are not escaped, which is fine only
     * because the callers wrap the value in single quotes.
     */
    protected String escapeJavaScriptFunctionParameter(String parameter){
        // A null parameter throws from toCharArray, and an empty one returns an empty string.
        // Characters not listed below, including other control characters, are copied as they are.
        char[] paramChars = parameter.toCharArray();

        StringBuilder builder = new StringBuilder();

        for (int i=0; i<paramChars.length; i++){
            switch (paramChars[i]){
                default:
                    builder.append(paramChars[i]);
                    break;
                // Doubling backslashes keeps a trailing backslash from escaping the closing quote.
                // For example, a\ becomes a\\.
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
            }
        }
        return builder.toString();
    }
}
