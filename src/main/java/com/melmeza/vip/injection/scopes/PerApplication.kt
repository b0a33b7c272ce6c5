/*
 * Dagger scope annotation retained at runtime; ApplicationComponent and its providers use it.
 */
package com.melmeza.vip.injection.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerApplication
