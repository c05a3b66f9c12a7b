/*
 * wrapIfFatal wraps OnErrorNotImplemented, OnErrorFailed, VirtualMachineError, ThreadDeath and
 * LinkageError in an ordinary Exception subclass, and returns every other throwable unchanged.
 */
package com.obrera.library.services.rx

import rx.exceptions.OnErrorFailedException
import rx.exceptions.OnErrorNotImplementedException

class RxWrappedFatalException(throwable: Throwable) : Exception(throwable) {

    companion object {
        @JvmStatic
        fun wrapIfFatal(error: Throwable): Throwable? = when (error) {
            is OnErrorNotImplementedException,
            is OnErrorFailedException,
            is VirtualMachineError,
            is ThreadDeath,
            is LinkageError -> RxWrappedFatalException(error)
            else -> error
        }
    }

}
