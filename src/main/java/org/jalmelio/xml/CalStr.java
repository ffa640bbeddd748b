/*
 * Evaluates an arithmetic string that uses + - * / and parentheses. getPostfix turns the infix
 * text into postfix tokens separated by "@" using an operator stack. getResult then runs those
 * tokens on a value stack, applying calculate at each operator. Spaces and any other characters
 * outside digits, '.', operators and parentheses are dropped.
 */
package org.jalmelio.xml;

import java.util.ListIterator;
import java.util.Stack;

public class CalStr {
	String src;

	public CalStr(String src) {
		this.src = src;
	}

	public double getResult() {
		String postfix = getPostfix();
		Stack<String> stk = new Stack<String>();
		// For example, "2+3*4" becomes "@2@@3@@4@*@+@". The empty pieces between adjacent "@" are
		// skipped, then 3*4 = 12 and 2+12 = 14.
		String[] parts = postfix.split("@");
		double result = 0;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0) {
				continue;
			}
			char tmp = parts[i].charAt(0);
			if (!isOperator(tmp)) {
				stk.push(parts[i]);
			} else {
				// The value on top of the stack is the right operand, so it is passed second. A
				// leading sign, as in "-5", leaves only one operand, and the second pop throws
				// EmptyStackException.
				double a = Double.parseDouble(stk.pop());
				double b = Double.parseDouble(stk.pop());
				result = calculate(b, a, tmp);
				stk.push(String.valueOf(result));
			}
		}
		// An input with no operator, such as "7", leaves its only operand on the stack.
		return stk.isEmpty() ? result : Double.parseDouble(stk.peek());
	}

	// 判断是否运算符
	private boolean isOperator(char op) {
		return ((op == '+') || (op == '-') || (op == '*') || (op == '/'));
	}

	// 加减乘除计算
	public double calculate(double a, double b, char op) {
		double res = -1;
		switch (op) {
		case '+':
			res = a + b;
			break;
		case '-':
			res = a - b;
			break;
		case '*':
			res = a * b;
			break;
		case '/':
			// Division by zero yields an infinity or NaN rather than an exception.
			res = a / b;
			break;
		}
		return res;
	}

	// 取后缀表达式
	private String getPostfix() {
		Stack<String> stk = new Stack<String>();	// 存数器
		String postfix = new String();

		// 遍历字符串
		for (int i = 0; i < src.length();) {
			// 判断数字
			if (Character.isDigit(src.charAt(i)) || src.charAt(i) == '.') {
				// A number is the longest run of digits and dots, wrapped in "@" on both sides. A
				// run such as "1.2.3" fails later in Double.parseDouble.
				postfix += "@";
				while (true) {
					postfix += src.charAt(i++);
					if ((i >= src.length())
							|| (!Character.isDigit(src.charAt(i)) && (src
									.charAt(i) != '.'))) {
						break;
					}
				}

				postfix += "@";
				continue;
			}

			char op = src.charAt(i++);
			switch (op) {
			case '(': // 左括号，存数
				stk.push("(");
				break;
			case ')': // 右括号，把栈内所有左括号之内的运算都运算完
				// Operators are moved to the output until the matching "(", which is then
				// discarded. An unmatched ")" empties the stack, and peek then throws.
				while (stk.peek() != "(") {
					String tmp = stk.pop();
					postfix += tmp;
					if (tmp.length() == 1) {
						if (isOperator(tmp.charAt(0))) {
							postfix += "@";
						}
					}
				}
				stk.pop();
				postfix += "@";
				break;
			case '*': // 乘号，弹出栈内乘号和除号
				// * and / pop only other * and / operators, so a lower + or - stays on the stack.
				// Earlier multiplications and divisions are applied first, which keeps
				// left-to-right order.
				while (!stk.empty() && ("*".equals(stk.peek()) || "/".equals(stk.peek()))) {
					postfix += stk.pop() + "@";
				}
				stk.push(String.valueOf(op));
				break;
			case '/': // 除号，弹出栈内乘号和除号
				while (!stk.empty() && ("*".equals(stk.peek()) || "/".equals(stk.peek()))) {
					postfix += stk.pop() + "@";
				}
				stk.push(String.valueOf(op));
				break;
			case '+': // 加号， 弹出栈内的加减除乘运算
				// + and - have the lowest precedence, so they pop every operator down to the
				// nearest "(".
				while (!stk.empty() && (stk.peek() != "(")) {
					postfix += stk.pop() + "@";
				}
				stk.push(String.valueOf(op));
				break;
			case '-': // 减号， 弹出栈内的加减除乘运算
				while (!stk.empty() && (stk.peek() != "(")) {
					postfix += stk.pop() + "@";
				}
				stk.push(String.valueOf(op));
				break;
			}
		}
		
		// Operators still on the stack are appended from the top down.
		ListIterator<String> iter = stk.listIterator(stk.size());
		while (iter.hasPrevious()) {
			postfix += iter.previous() + "@";
		}

		return postfix.trim().replaceAll("   +\\. ", ". ");
	}
}
