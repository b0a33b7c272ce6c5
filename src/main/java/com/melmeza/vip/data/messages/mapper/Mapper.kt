/*
 * Two-way conversion contract between a data type E and model M.
 */
package com.melmeza.vip.data.messages.mapper

interface Mapper<E, M> {
    fun mapFromEntity(type: E): M

    fun mapToEntity(type: M): E
}
