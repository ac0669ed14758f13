/*
 * Adapts one function of a Thrift async processor: suppliers give a fresh args struct and result
 * struct for each call, a missing result supplier marks the function oneway, and processMap
 * gathers functions into the name-keyed map that TBaseAsyncProcessor dispatches on.
 */
package com.midavio.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TBase;

/** A function of either service's AsyncProcessor; one without a result is oneway. */
public abstract class DHFunction<I, A extends DHStruct, R, X extends DHStruct> extends AsyncProcessFunction<I, A, R, X> {
  private final Supplier<A> args;
  private final Supplier<X> result;

  protected DHFunction(String name, Supplier<A> args, Supplier<X> result) {
    super(name);
    this.args = args;
    this.result = result;
  }

  public A getEmptyArgsInstance() { return args.get(); }
  /**
   * Returns null for a oneway function, since no result struct is ever built for it.
   */
  public X getEmptyResultInstance() { return result == null ? null : result.get(); }
  public boolean isOneway() { return result == null; }

  /** The processor's functions by name. */
  @SafeVarargs
  public static <I> Map<String, AsyncProcessFunction<I, ? extends TBase, ?, ? extends TBase>> processMap(DHFunction<I, ?, ?, ?>... fns) {
    Map<String, AsyncProcessFunction<I, ? extends TBase, ?, ? extends TBase>> map = new HashMap<>();
    // Keyed by method name; a later function with the same name replaces an earlier one.
    for (DHFunction<I, ?, ?, ?> fn : fns) map.put(fn.getMethodName(), fn);
    return map;
  }
}
