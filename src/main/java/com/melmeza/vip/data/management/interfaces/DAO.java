/*
 * Generic create, read, update and delete contract for entity type T.
 */
package com.melmeza.vip.data.management.interfaces;

import java.util.List;

public interface DAO<T> {

    long add(T t);

    List<T> getAll();

    T get(long id);

    boolean update(T t);

    boolean deleteAll();

    boolean delete(T t);
}
