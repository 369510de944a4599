/*
 * Turns MessagePack bytes into plain Java objects by walking the decoded value tree. parse reads
 * one value and hands it to parseSimpleValue, which converts by value kind. It recurses through
 * parseMap for maps into objects and parseArray for arrays, each passing down the target class of
 * the field or element. Failures print a stack trace and yield null rather than throwing.
 */
package com.zallarix.pushservice.sdk.shared;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;

public class MessagePackObjectMapper
{
  private static Object parseArray(ArrayValue arrayValue, Class componentType)
  {
    Value[] elements = arrayValue.getElementArray();
    // The array is sized from the MessagePack array, and each element is converted against the
    // component type.
    Object array = Array.newInstance(componentType, arrayValue.size());
    int i = 0;
    while (i < elements.length)
    {
      Array.set(array, i, parseSimpleValue(elements[i], componentType));
      i += 1;
    }
    return array;
  }
  
  // Fills the public fields of a new instance from the map entries with matching names.
  private static <T> T parseMap(MapValue mapValue, Class<T> type)
  {
    Object instance;
    try
    {
      instance = type.newInstance();
      for (Map.Entry<Value, Value> entry : mapValue.entrySet())
      {
        String fieldName = entry.getKey().asRawValue().getString();
        try
        {
          // getField finds public fields only; a key with no such field throws, is printed and
          // skipped, and the other entries still apply.
          Field field = type.getField(fieldName);
          field.set(instance, parseSimpleValue(entry.getValue(), field.getType()));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      instance = null;
    }
    return (T) instance;
  }
  
  private static Object parseSimpleValue(Value value, Class type)
  {
    Object result;
    if (value.isBooleanValue())
    {
      result = value.asBooleanValue().getBoolean();
    }
    else if (value.isFloatValue())
    {
      // Floats always come back as Double, whatever the target type.
      result = value.asFloatValue().getDouble();
    }
    else
    {
      if (value.isIntegerValue())
      {
        if ((type.equals(Byte.TYPE)) || (type.equals(Byte.class))) {
          // Keeps the low eight bits, so 300 becomes 44.
          return (byte)(value.asIntegerValue().getInt() & 0xFF);
        }
        if ((type.equals(Integer.TYPE)) || (type.equals(Integer.class))) {
          return value.asIntegerValue().getInt();
        }
        if ((type.equals(Long.TYPE)) || (type.equals(Long.class))) {
          return value.asIntegerValue().getLong();
        }
      }
      else
      {
        if (value.isRawValue()) {
          return value.asRawValue().getString();
        }
        if (value.isMapValue()) {
          return parseMap(value.asMapValue(), type);
        }
        if (value.isArrayValue()) {
          return parseArray(value.asArrayValue(), type.getComponentType());
        }
      }
      // An integer whose target is not byte, int or long, and any kind not handled above, such as
      // nil, yields null.
      result = null;
    }
    return result;
  }
  
  public static <T> T parse(byte[] data, Class<T> type)
  {
    MessagePack messagePack = new MessagePack();
    Object result;
    try
    {
      result = parseSimpleValue(messagePack.read(data), type);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      result = null;
    }
    return (T) result;
  }
}
