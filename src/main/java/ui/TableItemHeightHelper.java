/*
 * Sets a table's row height by reflectively calling a method named setItemHeight with one int
 * parameter, declared on the table's direct superclass. It makes that method accessible for the
 * call and restores the previous flag afterwards. If no such method is found, nothing happens.
 * Reflection exceptions are printed and swallowed.
 */
package ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.widgets.Table;

/**
 * JavaのリフレクションAPIを使って、テーブルアイテムの高さを設定する。
 * 
 */

public class TableItemHeightHelper
{

	static void applyItemHeight(Table table, int itemHeight)
	{
		try
		{
			Method method = null;
			// Only methods declared directly on the immediate superclass are searched. A method on
			// Table itself or on a further ancestor is not found.
			Method methods[] = table.getClass().getSuperclass()
					.getDeclaredMethods();
			method = findMethod(methods, "setItemHeight",
					new String[] { "int" });
			if (method != null)
			{
				boolean accessible = method.isAccessible();
				method.setAccessible(true);
				method.invoke(table, new Object[] { Integer.valueOf(itemHeight) });
				if (SearchHelper.debugEnabled)
				{
					System.out.println("setItemHeight is called.");
				}
				// If invoke throws, this restore is skipped and the method stays accessible.
				method.setAccessible(accessible);
			}
		}
		catch (SecurityException e1)
		{
			e1.printStackTrace();
		}
		catch (IllegalArgumentException e1)
		{
			e1.printStackTrace();
		}
		catch (IllegalAccessException e1)
		{
			e1.printStackTrace();
		}
		catch (InvocationTargetException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Returns the first method, in getDeclaredMethods order, whose name and parameter count match
	 * and where any one parameter's class name equals the requested name, ignoring case. For the
	 * primitive int, that class name is "int".
	 */
	private static Method findMethod(Method methods[], String name, String parameterTypes[])
	{
		for (int i = 0; i < methods.length; i++)
		{
			if (!methods[i].getName().equals(name)
					|| methods[i].getParameterTypes().length != parameterTypes.length) continue;
			for (int j = 0; j < parameterTypes.length; j++)
			{
				if (SearchHelper.debugEnabled)
				{
					System.out.println("class name:"
							+ methods[i].getParameterTypes()[j].getName());
				}
				if (parameterTypes[j].equalsIgnoreCase(methods[i].getParameterTypes()[j]
						.getName())) return methods[i];
			}
		}

		return null;
	}
}
