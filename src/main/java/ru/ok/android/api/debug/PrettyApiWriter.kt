/*
 * Renders an ApiRequest as indented, human-readable text for debugging. appendTo writes comment
 * lines for the request, its uri and its scope, then has the request write its params into a fresh
 * writer. Each name, value, comment, open and close first checks the top of a Scope stack to
 * choose between a newline, the " = " separator or a nesting error, and then replaces, pushes or
 * pops that top. Top-level params come out one per line as name = value, with no commas between
 * them.
 */
package ru.ok.android.api.debug

import java.io.IOException
import java.io.Reader
import java.util.ArrayDeque
import java.util.Deque
import ru.ok.android.api.core.ApiRequest
import ru.ok.android.api.core.ApiScope
import ru.ok.android.api.core.VectorApiWriter
import ru.ok.android.api.json.AbstractJsonWriter
import ru.ok.android.api.json.JsonQuoter
import ru.ok.android.api.json.JsonSerializeException
import ru.ok.android.api.json.JsonStateException
import ru.ok.android.api.json.JsonWriter

/**
 * JsonWriter that renders request params in an indented, human-readable form for debugging.
 * Arrays are displayed multiline, each element on its own line.
 */
internal class PrettyApiWriter(private val out: Appendable) : AbstractJsonWriter(), VectorApiWriter,
    DebugApiWriter {

    /**
     * Writer states kept on the stack: the document states sit at the bottom, and the object and
     * array states are pushed by open and removed by close.
     */
    enum class Scope {
        /** Top level with nothing written yet. */
        EMPTY_DOCUMENT,

        /** Top level with a param name written but no value yet. */
        DANGLING_PARAM,

        /** Top level with at least one value written. */
        NONEMPTY_DOCUMENT,

        /** An object with no elements. Can be closed by `}`. */
        EMPTY_OBJECT,

        /** An object with a name but no value. */
        DANGLING_NAME,

        /** An object with at least one element. Can be closed by `}`. */
        NONEMPTY_OBJECT,

        /** An array with no elements. Can be closed by `]`. */
        EMPTY_ARRAY,

        /** An array with at least one element. Can be closed by `]`. */
        NONEMPTY_ARRAY,
        ;
    }

    /**
     * Starts at EMPTY_DOCUMENT; the stack size minus one is the indent depth used by newline.
     */
    private val stack = ArrayDeque<Scope>().apply { push(Scope.EMPTY_DOCUMENT) }

    override fun beginObject() {
        open(Scope.EMPTY_OBJECT, "{")
    }

    override fun endObject() {
        close(Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT, "}")
    }

    override fun beginArray() {
        open(Scope.EMPTY_ARRAY, "[")
    }

    override fun endArray() {
        close(Scope.EMPTY_ARRAY, Scope.NONEMPTY_ARRAY, "]")
    }

    override fun name(name: String): JsonWriter {
        beforeName()
        out.appendMaybeQuoted(name)
        return this
    }

    override fun value(value: String) {
        beforeValue()
        JsonQuoter.appendQuoted(out, value)
    }

    override fun jsonValue(value: String) {
        beforeValue()
        out.append(value)
    }

    override fun jsonValue(`in`: Reader) {}

    /**
     * Prints the whole vector on one line, so values "a" and null give (vec) ["a", null], unlike
     * beginArray, which puts each element on its own line.
     */
    override fun vectorValue(values: Iterable<String?>) {
        beforeValue()
        out.append("(vec) [")
        val it = values.iterator()
        if (it.hasNext()) {
            vectorElementValue(it.next())
            while (it.hasNext()) {
                out.append(", ")
                vectorElementValue(it.next())
            }
        }
        out.append(']')
    }

    private fun vectorElementValue(it: String?) {
        if (it == null) {
            out.append(null)
        } else {
            JsonQuoter.appendQuoted(out, it)
        }
    }

    /**
     * Top-level names after the first start on a new line; inside an object every name gets a
     * newline, the first one included, so members sit below the opening brace.
     */
    private fun beforeName() {
        when (stack.peek()) {
            Scope.EMPTY_DOCUMENT -> {
                stack.replace(Scope.DANGLING_PARAM)
            }

            Scope.NONEMPTY_DOCUMENT -> {
                newline()
                stack.replace(Scope.DANGLING_PARAM)
            }

            Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT -> {
                stack.replace(Scope.DANGLING_NAME)
                newline()
            }

            else -> throw JsonStateException.nestingProblem("Nesting problem: $stack")
        }
    }

    companion object {
        private const val INDENT = "  "
        private const val SEPARATOR = " = "

        /**
         * A serialization failure is returned as a single comment line holding the exception text
         * instead of being thrown.
         */
        @JvmStatic
        fun toString(request: ApiRequest) = try {
            buildString {
                appendTo(request, this)
            }
        } catch (e: JsonSerializeException) {
            "// $e"
        } catch (e: IOException) {
            throw AssertionError(e)
        } // can't happen for StringBuilder

        fun appendTo(request: ApiRequest, out: Appendable) {
            PrettyApiWriter(out).run {
                comment(">>> request %s", request)
                comment("uri = %s", request.uri)

                val scope = request.scope
                if (scope != request.scopeAfter) {
                    comment(
                        "scope = %s -> %s",
                        ApiScope.scopeToString(scope),
                        ApiScope.scopeToString(request.scopeAfter)
                    )
                } else {
                    comment("scope = %s", ApiScope.scopeToString(scope))
                }
                if (request.willWriteParams()) {
                    request.writeParams(this)
                } else {
                    comment("no params provided")
                }
                if (request.willWriteSupplyParams()) {
                    comment("supplied params")
                    request.writeSupplyParams(this)
                }
            }
        }

        /**
         * Names made only of ASCII letters, digits and . _ ~ - are written bare, e.g. user_id;
         * anything else, such as "a b" or an empty name, is quoted.
         */
        private fun Appendable.appendMaybeQuoted(name: String) {
            if (Regex("[a-zA-Z0-9._~-]+").matches(name)) {
                append(name)
            } else {
                JsonQuoter.appendQuoted(this, name)
            }
        }
    }

    override fun comment(comment: String) {
        var lines = comment.split("\n")

        // drop trailing empty lines
        var lastIndex = lines.size
        // For example "x\n\n" splits into x, "", "" and only x is kept; an empty comment leaves no
        // lines, so nothing is written.
        while (lastIndex > 0 && lines[lastIndex - 1].isEmpty()) {
            --lastIndex
        }
        lines = lines.take(lastIndex)

        lines.forEach { line ->
            commentLine(line)
        }
    }

    private fun commentLine(line: String) {
        // A comment counts as content: it turns an empty container non-empty, so a later close
        // puts the bracket on its own line.
        when (stack.peek()) {
            Scope.EMPTY_OBJECT -> {
                stack.replace(Scope.NONEMPTY_OBJECT)
                newline()
                out.append("// ").append(line)
            }

            Scope.EMPTY_ARRAY -> {
                stack.replace(Scope.NONEMPTY_ARRAY)
                newline()
                out.append("// ").append(line)
            }

            Scope.EMPTY_DOCUMENT -> {
                out.append("// ").append(line)
                newline()
            }

            // After a top-level value the comment gets its own line, and the scope drops back to
            // EMPTY_DOCUMENT so the next name does not add a second newline.
            Scope.NONEMPTY_DOCUMENT -> {
                newline()
                out.append("// ").append(line)
                newline()
                stack.replace(Scope.EMPTY_DOCUMENT)
            }

            Scope.NONEMPTY_OBJECT, Scope.NONEMPTY_ARRAY -> {
                newline()
                out.append("// ").append(line)
            }

            else -> throw JsonStateException.nestingProblem("Nesting problem: $stack")
        }
    }

    /**
     * Always true here, so sensitiveValue masks every value it writes through this writer.
     */
    override val isDebug: Boolean
        get() = true

    /**
     * Writes ... where the value would be, e.g. token = ... at the top level.
     */
    override fun omitValue() {
        beforeValue()
        out.append("...")
    }

    /**
     * beforeValue runs first, so the container gets the same separator or newline a value would
     * get; the push then indents its contents one level deeper.
     */
    private fun open(from: Scope, s: String) {
        beforeValue()
        stack.push(from)
        out.append(s)
    }

    private fun close(from: Scope, to: Scope, s: String) {
        // The popped scope is the one open pushed, possibly promoted to non-empty. A non-empty
        // scope gets a newline at the owner's indent, so {, a = 1 and } end up on separate lines,
        // while an empty one gives {}.
        val top = stack.pop()
        when (top) {
            to -> newline()
            from -> Unit
            else -> throw JsonStateException.nestingProblem("Nesting problem: $stack")
        }
        out.append(s)
    }

    private fun newline() {
        out.append('\n')
        // Counting from 1 means the bottom document scope adds no indent; at stack size 3 this
        // writes two INDENTs, four spaces.
        for (i in 1 until stack.size) {
            out.append(INDENT)
        }
    }

    private fun beforeValue() {
        when (stack.peek()) {
            Scope.EMPTY_DOCUMENT -> {
                stack.replace(Scope.NONEMPTY_DOCUMENT)
            }

            // Completes a top-level name = value pair and marks the document as holding a value.
            Scope.DANGLING_PARAM -> {
                stack.replace(Scope.NONEMPTY_DOCUMENT)
                out.append(SEPARATOR)
            }

            Scope.NONEMPTY_DOCUMENT -> {
            }

            Scope.EMPTY_ARRAY -> {
                stack.replace(Scope.NONEMPTY_ARRAY)
                newline()
            }

            Scope.DANGLING_NAME -> {
                stack.replace(Scope.NONEMPTY_OBJECT)
                out.append(SEPARATOR)
            }

            Scope.NONEMPTY_ARRAY -> newline()

            else -> throw JsonStateException.nestingProblem("Nesting problem: $stack")
        }
    }
}

/** Replaces the top element of the deque. */
internal fun <E> Deque<E>.replace(element: E) {
    // ArrayDeque.pop throws NoSuchElementException on an empty deque, so the deque must hold at
    // least one element.
    pop()
    push(element)
}
