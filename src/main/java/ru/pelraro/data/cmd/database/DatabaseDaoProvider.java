package ru.pelraro.data.cmd.database;

import com.j256.ormlite.dao.Dao;

/**
 * Hands out the ORMLite DAO of an entity class of the mail database.
 */
public interface DatabaseDaoProvider {
    <T> Dao<T, Object> getDao(Class<T> cls);
}
