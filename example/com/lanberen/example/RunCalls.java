/*
 * Reads the calls file and runs it against a single JsHost, so mounted views, settled replies and
 * events carry over from one line to the next. run(JsHost) skips blank and # lines, echoes each
 * other line, and hands it to run(JsHost, String). That method handles the mount, drop, media and
 * wait keywords directly, and turns any other line into a module call through Parser. After every
 * line, print drains the host's collected output, so what is printed under a line is only what
 * that line caused.
 */
package com.lanberen.example;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The example that starts the app: runs the JS calls written in the file named by -Dcalls, one a
 * line, and prints what each gives back and the events it causes. Lines:
 * <pre>
 *   Module.method(arg, ..., cb)   a JS call; args are JS literals, a bare name is a function
 *   Module.getConstants()         the module's constants
 *   mount ViewName / drop ViewName
 *   wait MILLIS                   lets that time pass on the app's clock
 *   media PATH                    the device can play that local audio file (WAV); a missing one fails to load
 *   # ...                         a comment
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {

    @Test
    public void run() throws Exception {
        // A relative default path resolves against the JVM's working directory.
        String file = System.getProperty("calls", "example/calls.txt");
        JsHost host = new JsHost();
        // Constructing the host starts the app and the activity, so this prints anything that
        // happened at startup before the first call.
        print(host);
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Any exception from a line is printed, and the loop goes on with the next line;
                // output gathered before the failure is still drained below.
                run(host, line);
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            print(host);
        }
    }

    private static void print(JsHost host) {
        for (String out : host.drainOutput()) {
            System.out.println(out);
        }
    }

    private static void run(JsHost host, String line) throws Exception {
        // The limit of 2 keeps everything after the keyword as one argument, so "media /sdcard/a
        // b.wav" keeps the space in the path; a keyword with nothing after it throws on words[1]
        // and is reported as an error.
        String[] words = line.split("\\s+", 2);
        switch (words[0]) {
            case "mount":
                host.mount(words[1]);
                return;
            case "drop":
                host.drop(words[1]);
                return;
            case "media":
                host.media(words[1]);
                return;
            case "wait":
                host.pass(Long.parseLong(words[1]));
                return;
            // Any first word that is not a keyword falls through to call parsing.
            default:
        }
        int dot = line.indexOf('.');
        int open = line.indexOf('(');
        // The first dot separates the module from the method, so a module name cannot hold a dot;
        // "m(a.b)" is rejected because its dot comes after the parenthesis.
        if (dot < 0 || open < dot || !line.endsWith(")")) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        String module = line.substring(0, dot);
        String method = line.substring(dot + 1, open).trim();
        // getConstants is answered before the arguments are parsed, so anything inside its
        // parentheses is ignored.
        if (method.equals("getConstants")) {
            System.out.println("  constants " + host.constants(module));
            return;
        }
        // Parser starts at the opening parenthesis, which arguments() expects as its first
        // character.
        Parser parser = new Parser(line.substring(open));
        List<Object> args = parser.arguments();
        // Numbers arrive as Double; JsHost narrows them to int where the method parameter needs
        // it.
        host.call(module, method, args.toArray());
    }

    /** Reads JS literals: strings, numbers, true/false/null, [arrays], {objects}; a name is a function. */
    private static class Parser {
        private final String text;
        /**
         * The read position, shared and advanced by every method.
         */
        private int at;

        Parser(String text) {
            this.text = text;
        }

        List<Object> arguments() {
            List<Object> args = new ArrayList<>();
            expect('(');
            // "()" yields an empty list; peek skips any whitespace first.
            if (peek() != ')') {
                do {
                    args.add(value());
                } while (skip(','));
            }
            expect(')');
            return args;
        }

        private Object value() {
            char c = peek();
            if (c == '"' || c == '\'') {
                return string();
            }
            if (c == '[') {
                at++;
                List<Object> list = new ArrayList<>();
                if (peek() != ']') {
                    do {
                        list.add(value());
                    } while (skip(','));
                }
                expect(']');
                return list;
            }
            if (c == '{') {
                at++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() != '}') {
                    do {
                        // Object keys may be quoted strings or bare words, as in {a: 1, "b c": 2}.
                        String key = peek() == '"' || peek() == '\'' ? string() : word();
                        expect(':');
                        map.put(key, value());
                    } while (skip(','));
                }
                expect('}');
                return map;
            }
            String word = word();
            switch (word) {
                case "true":
                    return true;
                case "false":
                    return false;
                case "null":
                // undefined maps to null, just as null does.
                case "undefined":
                    return null;
                default:
            }
            // A leading digit or minus means a number, parsed as a double: "-2" gives -2.0 and
            // "1e3" gives 1000.0, since word() also accepts letters.
            if (Character.isDigit(word.charAt(0)) || word.charAt(0) == '-') {
                return Double.parseDouble(word);
            }
            // Any other bare word, such as cb or onDone, stands for a function argument.
            return JsHost.CALLBACK;
        }

        private String string() {
            char quote = text.charAt(at++);
            StringBuilder sb = new StringBuilder();
            while (text.charAt(at) != quote) {
                char c = text.charAt(at++);
                // A backslash takes the next character literally, so \' inside a single-quoted
                // string yields a quote; an unterminated string runs past the end and throws.
                sb.append(c == '\\' ? text.charAt(at++) : c);
            }
            at++;
            return sb.toString();
        }

        private String word() {
            peek();
            int start = at;
            while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_$.-+".indexOf(text.charAt(at)) >= 0)) {
                at++;
            }
            // Nothing readable here means a character no rule accepts, e.g. "(1,)" fails with
            // unexpected ')' after the comma.
            if (start == at) {
                throw new IllegalArgumentException("unexpected '" + text.charAt(at) + "' at " + at);
            }
            return text.substring(start, at);
        }

        private char peek() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            // Returns 0 at the end of the text, which never equals a delimiter the callers compare
            // against.
            return at < text.length() ? text.charAt(at) : 0;
        }

        private boolean skip(char c) {
            if (peek() == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!skip(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + at);
            }
        }
    }
}
