/*
 * Marker scope under which CallsSetUp registers all calls-module dependencies.
 */
package ru.pelraro.calls.setup

import ru.pelraro.march.internal.dependency.Scope

object CallsScope : Scope
