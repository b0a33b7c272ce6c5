/*
 * Dagger component in @PerApplication scope that builds its graph from ApplicationModule and
 * injects fields into VipApp and MessagesViewModel.
 */
package com.melmeza.vip.injection

import android.app.Application
import com.melmeza.vip.app.VipApp
import com.melmeza.vip.domain.messages.MessagesViewModel
import com.melmeza.vip.injection.module.ApplicationModule
import com.melmeza.vip.injection.scopes.PerApplication
import dagger.BindsInstance
import dagger.Component

@PerApplication
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {

    fun inject(app: VipApp)

    fun inject(app: MessagesViewModel)

    @Component.Builder
    interface Builder {

        // Binds the given Application into the graph, so it must be called before build().
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): ApplicationComponent
    }
}
