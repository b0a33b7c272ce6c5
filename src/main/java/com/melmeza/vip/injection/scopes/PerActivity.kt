/*
 * Dagger scope annotation retained at runtime for scoping bindings.
 */
package com.melmeza.vip.injection.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
