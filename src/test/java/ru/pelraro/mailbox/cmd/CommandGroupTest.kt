/*
 * Checks how a CommandGroup orders and ends its commands. A command added while the group runs
 * executes after the current one. A thrown exception ends the group as a Failure without running
 * the rest. A cancelled group reports cancellation, even to an observer added after it finished.
 * Step logs and returns its name, or throws for boom, so the shared log shows which commands ran.
 */
package ru.pelraro.mailbox.cmd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.pelraro.arbiter.RequestArbiter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class CommandGroupTest {

    private val arbiter = RequestArbiter()
    /**
     * Runs each task at once on the thread that hands it over.
     */
    private val direct = Executor { it.run() }

    private class Step(private val name: String, private val log: MutableList<String>) : Command<Any?, String>(null) {
        override fun onExecute(selector: ExecutorSelector): String {
            if (name == "boom") throw IllegalStateException(name)
            log.add(name)
            return name
        }
    }

    @Test
    fun commandsAddedWhileRunningRunInOrderAndAFailureOrCancelEndsTheGroup() {
        val log = mutableListOf<String>()
        val group = object : CommandGroup() {
            init { addCommand(Step("first", log)) }

            override fun <R> onExecuteCommand(command: Command<*, R>, selector: ExecutorSelector): R? {
                val result = super.onExecuteCommand(command, selector)
                // Adding a command during execution must queue second after first. setResult makes
                // the group's result the last command's result, here second.
                if (result == "first") addCommand(Step("second", log))
                setResult(result)
                return result
            }
        }
        val done = group.execute(arbiter).obtainResult()
        assertEquals(listOf("first", "second"), log)
        assertEquals("second", (done as ExecutionResult.Success).value)

        val failing = CommandGroup().apply { addCommand(Step("boom", log)); addCommand(Step("never", log)) }
        val failed = failing.execute(arbiter).obtainResult()
        assertTrue((failed as ExecutionResult.Failure).error is IllegalStateException)
        // The log is unchanged: boom throws before logging, and never did not run.
        assertEquals(listOf("first", "second"), log)

        // an observer added after the end is still told, and a cancelled command is reported as such
        val cancelled = CountDownLatch(1)
        // The group is cancelled before execute, so never must not run.
        val late = CommandGroup().apply { addCommand(Step("never", log)); cancel() }
        val future = late.execute(arbiter)
        future.obtainResult()
        future.observe(direct, object : CompleteObserver<Any?>() {
            override fun onComplete() {}
            override fun onCancelled() = cancelled.countDown()
        })
        // The one-second limit on the latch fails the test if onCancelled is never called.
        assertTrue(cancelled.await(1, TimeUnit.SECONDS))
        assertEquals(listOf("first", "second"), log)
    }
}
