/*
 * Implements CallerIdentificationSdk over the CallerIdSdk library, giving it an OkApi built from a
 * preferences-backed configuration store and an in-memory token provider. authorize asks the token
 * requester for a token and stores it in the provider. updateDatabase blocks on the library update
 * and passes on only errors that are not legal ones. query runs the lookup on the IO scheduler
 * with a timeout and maps the result onto a QueryCallback, returning a handle that disposes the
 * subscription.
 */
package ru.pelraro.calleridentification.sdk

import android.app.Application
import android.content.Context
import android.text.TextUtils

import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import ru.pelraro.calleridentification.CallerIdentificationDependencies
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.ok.android.callerid.engine.callerinfo.CallerInfo
import ru.ok.android.callerid.sdk.CallerIdSdk
import ru.ok.android.sdk.api.OkApi

@LogConfig(logLevel = Level.D, logTag = "CallerIdentificationSdkImpl")
class CallerIdentificationSdkImpl(private val context: Context) : CallerIdentificationSdk {

	companion object {
		private val log = Log.getLog(CallerIdentificationSdkImpl::class.java)
	}

	/**
	 * Holds no token until authorize receives one.
	 */
	private val tokenProvider = Companions.SimpleTokenProvider()
	private val configurationStore = Companions.GsonConfigurationStore(context.applicationContext)
	private val sdk = CallerIdSdk(
			Companions.CallerIdSdkConfig(),
			context.applicationContext as Application,
			OkApi(configurationStore, tokenProvider)
	)

	override fun authorize(): Boolean {
		// result only reflects a callback made before requestToken returns; a token delivered
		// later is still stored, but authorize has already returned false.
		var result = false
		CallerIdentificationDependencies(context).getTokenRequester().requestToken(object : CallerIdentificationTokenRequester.ResultCallback {
			override fun onToken(token: String) {
				log.d("Token obtained")
				tokenProvider.setToken(token)
				result = true
			}

			override fun onAuthorizationError(e: Throwable?) {
				log.e("Authorization error", e)
			}

		})
		return result
	}

	override fun updateDatabase(onError: (Throwable) -> Unit) {
		val subject = PublishSubject.create<CallerIdSdk.UpdateState>()
		// This subscription only logs progress states and is disposed once the update ends.
		val disposable = subject.subscribe { log.d("Database update state: $it") }
		// blockingGet holds the calling thread until the update finishes.
		val e = sdk.update(subject).blockingGet()
		// The returned error goes through the filter, so legal errors never reach onError; a
		// completed update returns no error at all.
		e?.let { wrapErrorHandler(onError).invoke(it) }
		disposable.dispose()
	}

	/**
	 * Wraps onError so errors that isLegalError accepts are only logged at debug level.
	 */
	private fun wrapErrorHandler(onError: (Throwable) -> Unit): (Throwable) -> Unit {
		return { e ->
			if (isLegalError(e)) {
				log.d("Legal error happened", e)
			} else {
				log.e("Error while phone numbers database update", e)
				onError(e)
			}
		}
	}

	// A composite made only of "Throwable was null!" NPEs is not treated as a real failure
	private fun isLegalError(e: Throwable): Boolean {
		// For example, a composite of two NPEs carrying that message is legal; adding any other
		// exception, or an unwrapped NPE, is not.
		return when (e) {
			is CompositeException -> e.exceptions.all {
				it is NullPointerException && it.message == "Throwable was null!"
			}
			else -> false
		}
	}

	override fun query(phoneNumber: String, callback: QueryCallback): QueryRequest {
		// After 10 seconds without a result the timeout error reaches callback.onError. An empty
		// result fires doOnComplete, which reports not identified.
		val maybe = sdk.query(phoneNumber)
				.subscribeOn(Schedulers.io())
				.timeout(10, TimeUnit.SECONDS)
				.doOnComplete { callback.onCallerNotIdentified(phoneNumber) }
		val disposable = maybe.subscribe(
				createCompleteHandler(callback, phoneNumber),
				callback::onError
		)
		return QueryRequestImpl(disposable)
	}

	/**
	 * A result without a name counts as no match. For example, info whose name is "" leads to
	 * onCallerNotIdentified(phoneNumber).
	 */
	private fun createCompleteHandler(callback: QueryCallback, phoneNumber: String): (CallerInfo?) -> Unit {
		return { info ->
			if (info != null && !TextUtils.isEmpty(info.name)) {
				callback.onCallerIdentified(info.name!!)
			} else {
				callback.onCallerNotIdentified(phoneNumber)
			}
		}
	}

	/**
	 * cancel disposes the lookup's subscription.
	 */
	private class QueryRequestImpl(private val disposable: Disposable) : QueryRequest {

		override fun cancel() {
			disposable.dispose()
		}

	}

}
