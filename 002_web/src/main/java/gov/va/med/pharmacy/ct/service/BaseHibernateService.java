package gov.va.med.pharmacy.ct.service;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

/**
 * Common ground of the services: the Hibernate session of the current Spring transaction
 * and reading configured property paths off entities.
 */
public abstract class BaseHibernateService {
    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session currentSession() {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Runs an HQL query whose parameters are written ?1, ?2, ...
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> list(String hql, Object... params) {
        org.hibernate.query.Query<T> query = currentSession().createQuery(hql);
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        return query.list();
    }

    /**
     * @param path a property path as configured in CONFIG_COLUMN_VA (e.g. "id.rtgenid1",
     *             "statusRefVaByStatusId.name")
     * @return the property value as text, "" when it or a step of the path is null
     */
    protected static String propertyText(Object bean, String path) {
        try {
            Object value = new BeanWrapperImpl(bean).getPropertyValue(path);
            return value == null ? "" : value.toString();
        } catch (BeansException e) {
            return "";
        }
    }
}
