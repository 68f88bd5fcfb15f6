/*
 * Prints a greeting, then hands JSON_DATA to GsonToBean, which maps it onto Foo's public fields
 * with Gson.
 */
package com.galnero.test;

import com.google.gson.Gson;

public class JavaTest {
    /**
     * Keys match Foo's field names, so Gson fills id, body, number and created_at; value has no
     * key.
     */
    public static final String JSON_DATA = "{\n" +
            "    \"id\": 100,\n" +
            "    \"body\": \"It is my post\",\n" +
            "    \"number\": 0.13,\n" +
            "    \"created_at\": \"2014-05-22 19:12:38\"\n" +
            "}";

    public class Foo<T> {
        public int id;
        public T value;
        public  float number;

        public String  body;
        public String created_at;



    }
    public static void main(String[] args) {
        System.out.println("Hello World!");
        Foo foo;

         foo = JavaTest.GsonToBean(JSON_DATA, Foo.class);


        Listener listener = new Listener() {
            @Override
            public void success(Class clazz) {

            }
        };
    }

    public interface Listener{
        void success(Class t);
    }
    /**
     * Builds a new Gson on each call; parse errors propagate because nothing is caught.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;

            t = new Gson().fromJson(gsonString, cls);

        return t;
    }
}
