package com.ralvadex.dm.lib.network;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps a server reply whose payload sits under the "result" key.
 */
public class ServerResponse<T> {
    @SerializedName("result")
    private T list;

    /**
     * Возвращает результат выполнения запроса.
     */
    public T getList() {
        return list;
    }

    /**
     * Устанавливает результат выполнения запроса.
     *
     * @param list Результат выполнения запроса.
     */
    public void setList(T list) {
        this.list = list;
    }
}
