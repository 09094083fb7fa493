/*
 * Stand-in for the repository's database bean (oracle.bi.modeling.services.xudmlservice.beans): a
 * named physical database with its database type and property groups; the "TCM" group holds the
 * "ConnectionName" property the callers read as the reference name.
 */
package oracle.bi.modeling.services.xudmlservice.beans;

import java.util.ArrayList;
import java.util.List;

import oracle.bi.modeling.services.xudmlservice.enums.DBTypes;

/**
 * Database bean holding a name, a type and named property groups of name/value properties. Each
 * list getter swaps a null list for an empty one, so callers can add to the list it returns.
 */
public class Database {

	private String name;

	private DBTypes dbType;

	private Properties properties = new Properties();

	public Database(String name, DBTypes dbType) {
		this.name = name;
		this.dbType = dbType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDbType(DBTypes dbType) {
		this.dbType = dbType;
	}

	public Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
		}
		return properties;
	}

	public static class Properties {

		private List<PropertyGroup> propertyGroup = new ArrayList<>();

		public List<PropertyGroup> getPropertyGroup() {
			if (propertyGroup == null) {
				propertyGroup = new ArrayList<>();
			}
			return propertyGroup;
		}

		public static class PropertyGroup {

			private String name;

			private List<Property> property = new ArrayList<>();

			public PropertyGroup(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public List<Property> getProperty() {
				if (property == null) {
					property = new ArrayList<>();
				}
				return property;
			}

			@Override
			public String toString() {
				return "PropertyGroup[" + name + "]";
			}

			public static class Property {

				private String name;

				private String value;

				public Property(String name, String value) {
					this.name = name;
					this.value = value;
				}

				public String getName() {
					return name;
				}

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}
			}
		}
	}
}
