/*
 * Holds an owner and a value; a() hands the value to whatever aq.a(owner) returns.
 */
package com.umeng.analytics.pro;

class aq$1 extends bz {
   final aq val$b;
   final Object val$a;

   aq$1(aq owner, Object value) {
      this.val$b = owner;
      this.val$a = value;
      super();
   }

   @Override
   public void a() {
      aq.a(this.val$b).a(this.val$a);
   }
}
